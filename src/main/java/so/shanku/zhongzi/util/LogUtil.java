/*
 * Logging wrappers gated by the constant isDebug: each method sends to android.util.Log at its
 * level only when the flag is true, then passes the same text to write. The Object overloads log
 * obj.toString(), so a null object throws NullPointerException.
 */
package so.shanku.zhongzi.util;

import android.util.Log;

/**
 * LogUtil log输出工具。开关为 isDebug。
 */
public class LogUtil {
    // 开关
    public static final boolean isDebug = true;

    /**
     * Uses the fixed tag TnAcr for both Log.e and write, unlike the overloads that take a tag.
     */
    public static void e(String info) {
        if (isDebug) {
            Log.e("TnAcr", info);
            write("TnAcr ", info);
        }
    }

    private static void write(String tag, String info) {
    }

    public static void i(String tag, String info) {
        if (isDebug) {
            Log.i(tag, info);
            write(tag, info);
        }
    }

    public static void i(String tag, Object obj) {
        if (isDebug) {
            Log.i(tag, obj.toString());
            write(tag, obj.toString());
        }
    }

    public static void e(String tag, String info) {
        if (isDebug) {
            Log.e(tag, info);
            write(tag, info);
        }
    }

    public static void e(String tag, Object obj) {
        if (isDebug) {
            Log.e(tag, obj.toString());
            write(tag, obj.toString());
        }
    }

    public static void d(String tag, String info) {
        if (isDebug) {
            Log.d(tag, info);
            write(tag, info);
        }
    }

    public static void d(String tag, Object obj) {
        if (isDebug) {
            Log.d(tag, obj.toString());
            write(tag, obj.toString());
        }
    }

    public static void w(String tag, String info) {
        if (isDebug) {
            Log.w(tag, info);
            write(tag, info);
        }
    }

    public static void w(String tag, Object obj) {
        if (isDebug) {
            Log.w(tag, obj.toString());
            write(tag, obj.toString());
        }
    }

    public static void v(String tag, String info) {
        if (isDebug) {
            Log.v(tag, info);
            write(tag, info);
        }
    }

    public static void v(String tag, Object obj) {
        if (isDebug) {
            Log.v(tag, obj.toString());
            write(tag, obj.toString());
        }
    }
}
