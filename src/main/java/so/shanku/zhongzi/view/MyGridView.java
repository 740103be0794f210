/*
 * A GridViewNoScroll subclass that only forwards the three standard view constructors and adds no
 * behavior of its own.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高度随内容全部展开的 GridView
 */
public class MyGridView extends GridViewNoScroll {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
