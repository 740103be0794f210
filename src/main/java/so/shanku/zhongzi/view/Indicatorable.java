/*
 * Contract for a page indicator bound to a ViewPager, with an adapter that supplies one icon per
 * page.
 */
package so.shanku.zhongzi.view;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 指示器
 */
public interface Indicatorable {

	/**
	 * 绑定 ViewPager
	 */
	void setViewPager(ViewPager view);

	/**
	 * 可为每一页提供图标的适配器
	 */
	public interface IconPageAdapter {
		/**
		 * 该页标签的图标，0 表示没有图标
		 */
		int getIconResId(int index);

		int getCount();
	}
}
