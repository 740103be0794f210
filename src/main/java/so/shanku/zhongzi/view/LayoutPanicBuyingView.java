package so.shanku.zhongzi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 抢购倒计时控件：显示剩余的天、时、分、秒，每秒刷新一次
 */
public class LayoutPanicBuyingView extends LinearLayout {
	/**
	 * 显示剩余时间的文本
	 */
	private TextView tv_time;
	/**
	 * 剩余秒数
	 */
	private int time;

	/**
	 * 每秒减少一秒并刷新显示
	 */
	private Runnable countDown = new Runnable() {
		@Override
		public void run() {
			// Reposting stops at zero, so the final tick shows the ended message and the loop
			// ends.
			if (time > 0) {
				time--;
				showTime();
				if (time > 0) {
					postDelayed(this, 1000);
				}
			}
		}
	};

	public LayoutPanicBuyingView(Context context) {
		super(context);
		init();
	}

	public LayoutPanicBuyingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LayoutPanicBuyingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		tv_time = new TextView(getContext());
		tv_time.setTextColor(Color.parseColor("#CE3D3A"));
		tv_time.setTextSize(12);
		addView(tv_time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置剩余的秒数并开始倒计时
	 */
	public void setTime(int time) {
		// Removing the pending tick first prevents two runnables from counting down together when
		// setTime is called again.
		removeCallbacks(countDown);
		this.time = time;
		showTime();
		if (time > 0) {
			postDelayed(countDown, 1000);
		}
	}

	/**
	 * 显示剩余时间
	 */
	private void showTime() {
		if (time <= 0) {
			tv_time.setText("抢购已结束");
			return;
		}
		// For example, 90061s gives 1 day; the remaining 3661s give 1 hour, 1 minute and 1 second,
		// shown as the day count followed by 01:01:01.
		int day = time / (24 * 3600);
		int hour = time % (24 * 3600) / 3600;
		int minute = time % 3600 / 60;
		int second = time % 60;
		StringBuilder sb = new StringBuilder("剩余");
		if (day > 0) {
			sb.append(day).append("天");
		}
		sb.append(String.format("%02d:%02d:%02d", hour, minute, second));
		tv_time.setText(sb.toString());
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending ticks are dropped here so the runnable does not outlive the view.
		removeCallbacks(countDown);
		super.onDetachedFromWindow();
	}
}
