/*
 * Builds a white rounded-corner dialog in code: a message, a thin line, and a row of three buttons
 * of which only the first buttonNum are shown. Each button carries its 1-based number as a tag. A
 * shared click listener passes that number, with the what given to the constructor, to
 * DialogCallBack. Message and button texts are filled in afterward through setMessagetext and
 * setButtonText.
 */
package so.shanku.zhongzi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 白色圆角对话框：一段提示文字和 1~3 个按钮，按钮序号从 1 开始回调
 */
public class WihteRoundCornersDialog extends Dialog {
	/**
	 * 提示文字
	 */
	private TextView tv_message;
	/**
	 * 三个按钮
	 */
	private TextView[] buttons = new TextView[3];
	/**
	 * 按钮点击的回调
	 */
	private DialogCallBack callBack;
	/**
	 * 对话框的标识，回调时原样传回
	 */
	private int what;

	/**
	 * 点击按钮，回调按钮序号
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With a null callback a click does nothing; this listener never dismisses the dialog
			// either way.
			if (callBack != null) {
				// The tag is the Integer set when the button was built; for example, the third
				// button of a dialog built with what 7 calls bttonclick(3, 7).
				callBack.bttonclick((Integer) v.getTag(), what);
			}
		}
	};

	/**
	 * @param theme 对话框样式
	 * @param buttonNum 显示的按钮个数（1~3）
	 * @param callBack 按钮点击回调
	 * @param what 对话框标识
	 */
	public WihteRoundCornersDialog(Context context, int theme, int buttonNum, DialogCallBack callBack, int what) {
		super(context, theme);
		this.callBack = callBack;
		this.what = what;

		// 10dp in pixels, the base unit for the corner radius and for the message padding of 20dp
		// at the sides and 30dp at top and bottom.
		int dp10 = DisplayUtil.dip2px(context, 10);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp10);
		layout.setBackgroundDrawable(bg);

		tv_message = new TextView(context);
		tv_message.setTextColor(0xFF333333);
		tv_message.setTextSize(16);
		tv_message.setGravity(Gravity.CENTER);
		tv_message.setPadding(dp10 * 2, dp10 * 3, dp10 * 2, dp10 * 3);
		layout.addView(tv_message, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(0xFFDDDDDD);
		layout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout ll_buttons = new LinearLayout(context);
		ll_buttons.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(ll_buttons, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 45)));
		for (int i = 0; i < buttons.length; i++) {
			// Dividers go only before visible buttons after the first. buttonNum 2 gives button,
			// divider, button, hidden button. A buttonNum of 1 or less gives no divider, and more
			// than 3 acts as 3.
			if (i > 0 && i < buttonNum) {
				View divider = new View(context);
				divider.setBackgroundColor(0xFFDDDDDD);
				ll_buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			TextView button = new TextView(context);
			button.setTextColor(0xFFCE3D3A);
			button.setTextSize(15);
			button.setGravity(Gravity.CENTER);
			button.setTag(i + 1);
			button.setOnClickListener(buttonClickListener);
			// All three buttons are always created so setButtonText can reach each one. Hidden
			// ones are GONE, so the visible weight-1 buttons split the row equally.
			button.setVisibility(i < buttonNum ? View.VISIBLE : View.GONE);
			ll_buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			buttons[i] = button;
		}

		setContentView(layout);
		// 80% of the screen width, for example 864px on a 1080px screen.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 设置提示文字
	 */
	public void setMessagetext(String message) {
		tv_message.setText(message);
	}

	/**
	 * 设置三个按钮的文字
	 */
	public void setButtonText(String text1, String text2, String text3) {
		// All three are set, including buttons hidden by buttonNum.
		buttons[0].setText(text1);
		buttons[1].setText(text2);
		buttons[2].setText(text3);
	}

	/**
	 * 按钮点击回调，index 为按钮序号（1~3），what 为构造时传入的对话框标识
	 */
	public interface DialogCallBack {
		void bttonclick(int index, int what);

		void bttonclick(int index);
	}
}
