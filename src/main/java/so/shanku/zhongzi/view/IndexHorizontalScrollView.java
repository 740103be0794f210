/*
 * Horizontal scroll container that repaints an attached MyView whenever its scroll position
 * changes. Until setMyView is called with a non-null view, scrolling only moves the content and
 * triggers no extra repaint.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 承载折线图 MyView 的横向滚动视图，滚动时让折线图重绘
 */
public class IndexHorizontalScrollView extends HorizontalScrollView {
	/**
	 * 折线图
	 */
	private MyView myView;

	public IndexHorizontalScrollView(Context context) {
		super(context);
	}

	public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置要滚动显示的折线图
	 */
	public void setMyView(MyView myView) {
		this.myView = myView;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (myView != null) {
			myView.invalidate();
		}
	}
}
