/*
 * Field names read from service JSON replies: ShowGetDataError reads Code and Msg. The Id/Name and
 * id/name pairs differ only in letter case, so they are separate keys.
 */
package so.shanku.zhongzi.util.getdata;

public class JsonKeys {
    /**
     * 键常量代码
     */
    public static final String Key_Code = "Code";
    /**
     * 键常量消息
     */
    public static final String Key_Msg = "Msg";
    /**
     * 键常量对象id
     */
    public static final String Key_ObjId = "Id";
    /**
     * 键常量对象name
     */
    public static final String Key_ObjName = "Name";
    /**
     * 键常量Info
     */
    public static final String Key_Info = "Info";
    /**
     * 键常量对象Objid
     */
    public static final String Key_Objid = "id";
    /**
     * 键常量对象Objname
     */
    public static final String Key_Objname = "name";
}
