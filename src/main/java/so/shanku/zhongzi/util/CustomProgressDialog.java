/*
 * Loading dialog using Theme_Dialog with no title bar, centred on screen and showing the
 * customprogressdialog layout. createDialog builds it, and setMessage changes its text line.
 */
package so.shanku.zhongzi.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import so.shanku.zhongzi.R;

/**
 * 加载中对话框：一个转圈的进度条和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, android.R.style.Theme_Dialog);
		// Must come before setContentView, because the window rejects feature requests once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置提示文字
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		// Relies on the layout set in createDialog. Returning this lets calls be chained.
		TextView tvMsg = (TextView) findViewById(R.id.customprogressdialog_tv_msg);
		tvMsg.setText(strMessage);
		return this;
	}
}
