// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.log;

/**
 * 日志, 交给 android.util.Log.
 */
public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
