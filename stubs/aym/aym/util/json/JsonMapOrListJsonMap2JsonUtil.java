// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.json;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map 或 List&lt;JsonMap&gt; 转为 JSON 文本.
 */
public class JsonMapOrListJsonMap2JsonUtil<K, V> {

	public String map2Json(Map<K, V> map) {
		return toJson(map).toString();
	}

	public String listJsonMap2Json(List<? extends Map<K, V>> list) {
		return toJson(list).toString();
	}

	private static Object toJson(Object v) {
		if (v == null) {
			return JSONObject.NULL;
		}
		if (v instanceof JSONObject || v instanceof JSONArray || v instanceof Number || v instanceof Boolean
				|| v instanceof String) {
			return v;
		}
		if (v instanceof Map) {
			JSONObject o = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				try {
					o.put(String.valueOf(e.getKey()), toJson(e.getValue()));
				} catch (JSONException ex) {
					throw new IllegalArgumentException(ex);
				}
			}
			return o;
		}
		if (v instanceof Collection) {
			JSONArray a = new JSONArray();
			for (Object item : (Collection<?>) v) {
				a.put(toJson(item));
			}
			return a;
		}
		return String.valueOf(v);
	}
}
