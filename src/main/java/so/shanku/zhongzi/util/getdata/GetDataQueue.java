/*
 * Request type for every service call. It fixes the host to GetDataConfing.ip, turns a caller's
 * object map into string parameters (optionally packed into one JSON value), and strips the XML
 * envelope from replies so callers get bare JSON text. Typical use is to build it, set parameters
 * through setParamsNoJson or setParams, then read getInfo once the reply is in.
 */
package so.shanku.zhongzi.util.getdata;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class GetDataQueue extends GetServicesDataQueue {
    public static final String Params_key = "Params_key";

    /**
     * Leaves the action, parameters and callback to be set later. Both constructors fix the host
     * to GetDataConfing.ip.
     */
    public GetDataQueue(){
        super.setIp(GetDataConfing.ip);
        super.setGet(false);
    }
    public GetDataQueue(int what, Object obj, String action, Map<String, String> map, GetServicesDataUtil.IGetServicesDataCallBack callback) {
        super(what, obj, false, GetDataConfing.ip, action, map, callback);
    }

    /**
     * 去掉WebService返回的XML外壳，只保留string节点内容.
     */
    @Override
    public String getInfo() {
        String temp = super.getInfo();
        if (temp != null && temp.startsWith("<?xml")){
            // For example, <?xml ...?><string xmlns="x">{"Code":0}</string> loses the declaration
            // here, the opening tag next, and the 9-character "</string>" last, leaving
            // {"Code":0}. Replies not starting with "<?xml", including null, come back unchanged.
            temp = temp.substring(temp.indexOf(">")+1).trim();
            if (temp.startsWith("<string")){
                temp = temp.substring(temp.indexOf(">")+1).trim();
                if (temp.endsWith("</string>")){
                    temp = temp.substring(0,temp.length()-9);
                }
            }
        }
        return temp;
    }

    /**
     * 设置Map<String, Object> 请求参数(需要Params_key键).<br>
     * Params_key的值不为""且不为"null"时，其余参数转JSON后以该值为键；否则按原键值逐个传递.
     * @param params 请求参数Map<String, Object>
     */
    public void setParamsNoJson(Map<String, Object> params) {
        // Params_key must be present with a String value. Setting it to "" or "null" sends the
        // entries one by one, and Params_key is then sent as well.
        String jsonKey = (String) params.get(Params_key);
        // 参数map
        Map<String, String> map = new HashMap<String, String>();
        // 判断是否需要转Json参数解析
        if (!"".equals(jsonKey) && !"null".equals(jsonKey))
        {
            // Copied so that removing Params_key leaves the caller's map unchanged.
            Map<String, Object> jsonParams = new HashMap<String, Object>();
            jsonParams.putAll(params);
            jsonParams.remove(Params_key);
            JsonMapOrListJsonMap2JsonUtil<String, Object> json = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
            map.put(jsonKey, json.map2Json(jsonParams));
        }else
        {
            for (String key : params.keySet())
            {
                // Null values stay null instead of becoming the text "null".
                map.put(key, params.get(key) == null ? null : params.get(key).toString());
            }
        }
        super.setParams(map);
    }

    @Override
    public void setParams(Map<String, String> params) {
        super.setParams(params);
    }
}
