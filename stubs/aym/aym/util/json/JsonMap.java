// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 由 JSON 对象得到的 Map. 值: String, Integer/Long/Double, Boolean, 嵌套的 JSONArray/JSONObject, JSON null 为 null.
 */
public class JsonMap<K, V> extends HashMap<K, V> {
	private static final long serialVersionUID = 1L;

	/** 值的文本, 没有该键或值为 null 时为 "" */
	public String getStringNoNull(K key) {
		return getStringNoNull(key, "");
	}

	/** 值的文本, 没有该键或值为 null 时为 def */
	public String getStringNoNull(K key, String def) {
		V v = get(key);
		return v == null ? def : String.valueOf(v);
	}

	/** 值的文本, 没有该键或值为 null 时为 "null" */
	public String getString(K key) {
		return String.valueOf(get(key));
	}

	public int getInt(K key) {
		return getInt(key, 0);
	}

	/** 数字或数字文本转为 int, 否则为 def */
	public int getInt(K key, int def) {
		V v = get(key);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		if (v instanceof String) {
			try {
				return Integer.parseInt(((String) v).trim());
			} catch (NumberFormatException e) {
				try {
					return (int) Double.parseDouble(((String) v).trim());
				} catch (NumberFormatException e2) {
				}
			}
		}
		return def;
	}

	public double getDouble(K key) {
		return getDouble(key, 0);
	}

	/** 数字或数字文本转为 double, 否则为 def */
	public double getDouble(K key, double def) {
		V v = get(key);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		if (v instanceof String) {
			try {
				return Double.parseDouble(((String) v).trim());
			} catch (NumberFormatException e) {
			}
		}
		return def;
	}

	public boolean getBoolean(K key) {
		return getBoolean(key, false);
	}

	/** Boolean 或 "true"/"false" 文本, 否则为 def */
	public boolean getBoolean(K key, boolean def) {
		V v = get(key);
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof String) {
			String s = ((String) v).trim();
			if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) {
				return Boolean.parseBoolean(s);
			}
		}
		return def;
	}

	/** 嵌套数组转为 List, 没有或不是数组时为空 List */
	@SuppressWarnings("unchecked")
	public List<JsonMap<String, Object>> getList_JsonMap(K key) {
		V v = get(key);
		if (v instanceof List) {
			return (List<JsonMap<String, Object>>) v;
		}
		if (v instanceof JSONArray) {
			return JsonParseHelper.toList((JSONArray) v);
		}
		if (v instanceof String) {
			return JsonParseHelper.getList_JsonMap((String) v);
		}
		return new ArrayList<JsonMap<String, Object>>();
	}

	/** 嵌套对象转为 JsonMap, 没有或不是对象时为 null */
	@SuppressWarnings("unchecked")
	public JsonMap<String, Object> getJsonMap(K key) {
		V v = get(key);
		if (v instanceof JsonMap) {
			return (JsonMap<String, Object>) v;
		}
		if (v instanceof JSONObject) {
			return JsonParseHelper.toJsonMap((JSONObject) v);
		}
		if (v instanceof String) {
			return JsonParseHelper.getJsonMap((String) v);
		}
		return null;
	}
}
