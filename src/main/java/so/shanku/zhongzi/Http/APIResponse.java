/*
 * Deserialized response envelope holding a message text, a status and a generic data payload.
 */
package so.shanku.zhongzi.Http;

import java.io.Serializable;

public class APIResponse<T> implements Serializable {
    public String Msg;
    public String status;
    public MapData<T> data;
}
