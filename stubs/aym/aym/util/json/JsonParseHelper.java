// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 文本解析为 JsonMap / List&lt;JsonMap&gt;.
 */
public class JsonParseHelper {

	/** 解析 JSON 对象, 不能解析时为 null */
	public static JsonMap<String, Object> getJsonMap(String json) {
		try {
			return toJsonMap(new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	/** JSON 对象中 key 对应的数组 (也可以是数组的 JSON 文本), 没有或不能解析时为空 List */
	public static List<JsonMap<String, Object>> getJsonMap_List_JsonMap(String json, String key) {
		try {
			Object v = new JSONObject(json).opt(key);
			if (v instanceof String) {
				v = new JSONArray((String) v);
			}
			if (v instanceof JSONArray) {
				return toList((JSONArray) v);
			}
		} catch (Exception e) {
		}
		return new ArrayList<JsonMap<String, Object>>();
	}

	/** JSON 对象中 key 对应的对象, 没有或不能解析时为 null */
	public static JsonMap<String, Object> getJsonMap_JsonMap(String json, String key) {
		try {
			Object v = new JSONObject(json).opt(key);
			if (v instanceof JSONObject) {
				return toJsonMap((JSONObject) v);
			}
			if (v instanceof String) {
				return getJsonMap((String) v);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/** 解析 JSON 数组, 不能解析时为空 List */
	public static List<JsonMap<String, Object>> getList_JsonMap(String jsonArray) {
		try {
			return toList(new JSONArray(jsonArray));
		} catch (Exception e) {
			return new ArrayList<JsonMap<String, Object>>();
		}
	}

	/** 顶层 key 的值的文本, 没有或为 null 时为 "" */
	public static String getAttribute(String json, String key) {
		return getAttribute(json, new String[] { key });
	}

	/** 沿 path 逐层取值的文本, 没有或为 null 时为 "" */
	public static String getAttribute(String json, String[] path) {
		try {
			JSONObject o = new JSONObject(json);
			for (int i = 0; i < path.length - 1; i++) {
				o = o.getJSONObject(path[i]);
			}
			Object v = o.opt(path[path.length - 1]);
			return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
		} catch (Exception e) {
			return "";
		}
	}

	static JsonMap<String, Object> toJsonMap(JSONObject o) {
		JsonMap<String, Object> map = new JsonMap<String, Object>();
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			Object v = o.opt(k);
			map.put(k, v == JSONObject.NULL ? null : v);
		}
		return map;
	}

	static List<JsonMap<String, Object>> toList(JSONArray a) {
		List<JsonMap<String, Object>> list = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null) {
				list.add(toJsonMap(o));
			}
		}
		return list;
	}
}
