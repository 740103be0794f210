/*
 * TextView that applies the default bold typeface from every constructor, so instances made in
 * code or XML render bold until something calls setTypeface again.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用粗体字体显示的 TextView
 */
public class FonsTextView extends TextView {

	public FonsTextView(Context context) {
		super(context);
		init();
	}

	public FonsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FonsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 设置字体
	 */
	private void init() {
		setTypeface(Typeface.DEFAULT_BOLD);
	}
}
