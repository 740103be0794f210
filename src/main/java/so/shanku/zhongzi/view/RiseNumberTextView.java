package so.shanku.zhongzi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从 0 增长到目标值的 TextView，设置好数值后需手动调用 start()
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
	private static final int STOPPED = 0;
	private static final int RUNNING = 1;
	/**
	 * 整数
	 */
	private static final int INT = 1;
	/**
	 * 小数
	 */
	private static final int FLOAT = 2;

	/**
	 * Guards start(): it is set to RUNNING there and back to STOPPED only in endAdapter.
	 */
	private int mPlayingState = STOPPED;
	/**
	 * 目标数值
	 */
	private float number;
	/**
	 * 起始数值
	 */
	private float fromNumber;
	/**
	 * 动画时长
	 */
	private long duration = 1500;
	/**
	 * 数值类型
	 */
	private int numberType = FLOAT;
	/**
	 * 小数的显示格式
	 */
	private DecimalFormat fnum = new DecimalFormat("0.00");
	/**
	 * 动画结束的回调
	 */
	private EndListener mEndListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 动画是否正在执行
	 */
	private boolean isRunning() {
		return mPlayingState == RUNNING;
	}

	private void runFloat() {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromNumber, number);
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Intermediate values are formatted to two decimals, so 3.14159 shows as 3.14.
				setText(fnum.format((Float) animation.getAnimatedValue()));
			}
		});
		valueAnimator.addListener(endAdapter);
		valueAnimator.start();
	}

	private void runInt() {
		ValueAnimator valueAnimator = ValueAnimator.ofInt((int) fromNumber, (int) number);
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(animation.getAnimatedValue().toString());
			}
		});
		valueAnimator.addListener(endAdapter);
		valueAnimator.start();
	}

	/**
	 * 动画结束时显示最终数值并通知回调
	 */
	private AnimatorListenerAdapter endAdapter = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			if (numberType == INT) {
				// Writing the target after the last frame makes the text end on the exact value in
				// the chosen format.
				setText(String.valueOf((int) number));
			} else {
				setText(fnum.format(number));
			}
			mPlayingState = STOPPED;
			if (mEndListener != null) {
				mEndListener.onEndFinish();
			}
		}
	};

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		numberType = FLOAT;
		// Every new target counts up from 0, not from the previously shown value.
		fromNumber = 0;
		return this;
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		this.number = number;
		numberType = INT;
		fromNumber = 0;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	@Override
	public void start() {
		// Without this check, a second start() would run two animators writing to the same text.
		if (!isRunning()) {
			mPlayingState = RUNNING;
			if (numberType == INT) {
				runInt();
			} else {
				runFloat();
			}
		}
	}

	/**
	 * 数字增长结束的监听
	 */
	public interface EndListener {
		public void onEndFinish();
	}
}
