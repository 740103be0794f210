// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.view.toast;

import android.content.Context;

/**
 * 对 android.widget.Toast 的包装; 一个对象显示新的提示时取消上一条.
 */
public class Toast {
	private final Context context;
	private android.widget.Toast toast;

	public Toast(Context context) {
		this.context = context;
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast t = new Toast(context);
		t.toast = android.widget.Toast.makeText(context, text, duration);
		return t;
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getResources().getText(resId), duration);
	}

	public void show() {
		toast.show();
	}

	public void showToast(int resId) {
		showToast(context.getString(resId));
	}

	public void showToast(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
		toast.show();
	}
}
