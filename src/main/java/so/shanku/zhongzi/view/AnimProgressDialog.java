/*
 * Shows a borderless loading dialog that ignores outside touches and builds its content in code: a
 * rounded panel holding an icon above a label. The constructor assembles the views once. show()
 * starts the icon animation from the given animation resource after the window is displayed, and
 * dismiss() stops it before the window goes away, so the animation runs only while the dialog is
 * visible.
 */
package so.shanku.zhongzi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.shanku.zhongzi.R;

/**
 * 带动画图片和文字的加载对话框
 */
public class AnimProgressDialog extends Dialog {
	/**
	 * 执行动画的图片
	 */
	private ImageView iv_anim;
	/**
	 * 动画资源
	 */
	private int animRes;

	public AnimProgressDialog(Context context, String label, int animRes) {
		super(context);
		this.animRes = animRes;
		// The title feature has to be requested before setContentView below, because the framework
		// rejects window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);

		int padding = DisplayUtil.dip2px(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xB0000000);
		bg.setCornerRadius(DisplayUtil.dip2px(context, 8));
		layout.setBackgroundDrawable(bg);

		iv_anim = new ImageView(context);
		iv_anim.setImageResource(R.drawable.app_icon);
		int size = DisplayUtil.dip2px(context, 48);
		layout.addView(iv_anim, new LinearLayout.LayoutParams(size, size));

		TextView tv_label = new TextView(context);
		tv_label.setText(label);
		tv_label.setTextColor(Color.WHITE);
		tv_label.setTextSize(14);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DisplayUtil.dip2px(context, 10);
		layout.addView(tv_label, lp);

		setContentView(layout);
	}

	@Override
	public void show() {
		super.show();
		// The animation is loaded again on every show, so animRes must name an animation resource;
		// it starts only after super.show() has attached the window.
		iv_anim.startAnimation(AnimationUtils.loadAnimation(getContext(), animRes));
	}

	@Override
	public void dismiss() {
		// Stopping the animation first keeps it from running on a view whose window is being torn
		// down.
		iv_anim.clearAnimation();
		super.dismiss();
	}
}
