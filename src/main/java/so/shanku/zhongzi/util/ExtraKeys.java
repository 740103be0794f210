/*
 * Six string keys, msg1 to msg6, that give fixed names for passing message values.
 */
package so.shanku.zhongzi.util;

public class ExtraKeys {

    /** 提示信息用的Key。　一条消息 */
    public static final String Key_Msg1 = "msg1";
    public static final String Key_Msg2 = "msg2";
    public static final String Key_Msg3 = "msg3";
    public static final String Key_Msg4 = "msg4";
    public static final String Key_Msg5 = "msg5";
    public static final String Key_Msg6 = "msg6";
}
