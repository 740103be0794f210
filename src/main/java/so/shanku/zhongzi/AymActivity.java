/*
 * Sets up the shared title bar once a layout is in place. Every initActivityTitle overload ends in
 * initActivityTitle(String, boolean), which looks up the four title views, makes the bar visible,
 * sets the text, configures the back button and hides both right-hand buttons. Overloads that need
 * a right-hand button then call setRightIcon or setRightText to reveal one of them. The views are
 * found with findViewById, so any overload must run after setContentView. Calling one again resets
 * the right-hand buttons to hidden.
 */
package so.shanku.zhongzi;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 带标题栏的界面基类。标题栏为各布局中 include 的 layout_title：返回按钮 title_back、标题 title_text、右侧图标按钮
 * btn_fun、右侧文字按钮 tv_rule。在 setContentView 之后调用 initActivityTitle。
 */
public class AymActivity extends MyActivity {
	/** 标题栏右侧的图标按钮 */
	protected ImageView btn_fun;
	/** 标题栏右侧的文字按钮 */
	protected TextView tv_rule;
	private ImageView title_back;
	private TextView title_text;

	/** 返回按钮默认关闭当前界面 */
	private OnClickListener finishListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 只显示标题，没有返回按钮
	 */
	protected void initActivityTitle(int titleRes) {
		initActivityTitle(getString(titleRes), false);
	}

	/**
	 * 显示标题，isShowBack 为 true 时显示返回按钮（点击关闭界面）
	 */
	protected void initActivityTitle(int titleRes, boolean isShowBack) {
		initActivityTitle(getString(titleRes), isShowBack);
	}

	protected void initActivityTitle(String title, boolean isShowBack) {
		initTitleViews();
		// 列表布局 layout_productlist_show 的标题栏默认隐藏（SeachActivity 里不显示），设置标题时显示
		((View) title_text.getParent()).setVisibility(View.VISIBLE);
		title_text.setText(title);
		setBack(isShowBack, finishListener);
		btn_fun.setVisibility(View.GONE);
		tv_rule.setVisibility(View.GONE);
	}

	/**
	 * 显示标题和右侧图标按钮，没有返回按钮
	 */
	protected void initActivityTitle(int titleRes, int rightIconRes, OnClickListener rightListener) {
		initActivityTitle(getString(titleRes), false);
		setRightIcon(rightIconRes, rightListener);
	}

	/**
	 * 显示标题，返回按钮点击时执行 backListener
	 */
	protected void initActivityTitle(int titleRes, boolean isShowBack, OnClickListener backListener) {
		// Passes false so the shared path does not attach finishListener; setBack then applies the
		// caller's visibility with backListener instead.
		initActivityTitle(getString(titleRes), false);
		setBack(isShowBack, backListener);
	}

	/**
	 * 显示标题、返回按钮和右侧图标按钮
	 */
	protected void initActivityTitle(int titleRes, boolean isShowBack, int rightIconRes,
			OnClickListener rightListener) {
		initActivityTitle(getString(titleRes), isShowBack, rightIconRes, rightListener);
	}

	protected void initActivityTitle(String title, boolean isShowBack, int rightIconRes,
			OnClickListener rightListener) {
		initActivityTitle(title, isShowBack);
		setRightIcon(rightIconRes, rightListener);
	}

	/**
	 * 显示标题和返回按钮；isRightText 为 true 时 rightRes 是右侧文字按钮的文字，否则是右侧图标按钮的图片
	 */
	protected void initActivityTitle(int titleRes, boolean isShowBack, int rightRes,
			OnClickListener rightListener, boolean isRightText) {
		initActivityTitle(getString(titleRes), isShowBack);
		// The same rightRes is read as a string resource or as a drawable resource depending on
		// isRightText, so it must be of the chosen kind.
		if (isRightText) {
			setRightText(rightRes, rightListener);
		} else {
			setRightIcon(rightRes, rightListener);
		}
	}

	/**
	 * 显示标题和右侧文字按钮（如“规则”）
	 */
	protected void initActivityTitle1(int titleRes, int rightTextRes, boolean isShowBack,
			OnClickListener rightListener) {
		initActivityTitle(getString(titleRes), isShowBack);
		setRightText(rightTextRes, rightListener);
	}

	private void initTitleViews() {
		// These views are looked up again on every call, so the current layout must contain the
		// title bar ids. Otherwise they are null and the following setText or setVisibility calls
		// throw NullPointerException.
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		btn_fun = (ImageView) findViewById(R.id.btn_fun);
		tv_rule = (TextView) findViewById(R.id.tv_rule);
	}

	private void setBack(boolean isShowBack, OnClickListener backListener) {
		if (isShowBack) {
			title_back.setVisibility(View.VISIBLE);
			title_back.setOnClickListener(backListener);
		} else {
			title_back.setVisibility(View.GONE);
			// Clearing the listener means a back button hidden after an earlier call keeps no
			// click handler.
			title_back.setOnClickListener(null);
		}
	}

	private void setRightIcon(int iconRes, OnClickListener listener) {
		btn_fun.setImageResource(iconRes);
		btn_fun.setVisibility(View.VISIBLE);
		btn_fun.setOnClickListener(listener);
	}

	private void setRightText(int textRes, OnClickListener listener) {
		tv_rule.setText(textRes);
		tv_rule.setVisibility(View.VISIBLE);
		tv_rule.setOnClickListener(listener);
	}
}
