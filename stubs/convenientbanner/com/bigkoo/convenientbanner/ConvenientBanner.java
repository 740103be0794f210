// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.ConvenientBanner (the
// ConvenientBanner library is not served by a registry). Only the members the app calls.
package com.bigkoo.convenientbanner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

/**
 * A page slideshow: a ViewPager whose pages are made by Holders, with a row of indicator
 * images, turning by itself after startTurning.
 */
public class ConvenientBanner<T> extends LinearLayout {

	public enum PageIndicatorAlign {
		CENTER_HORIZONTAL
	}

	private List<T> mDatas = new ArrayList<T>();
	private int[] page_indicatorId;
	private final List<ImageView> mPointViews = new ArrayList<ImageView>();
	private final ViewPager viewPager;
	private final LinearLayout loPageTurningPoint;
	private long autoTurningTime;
	private boolean turning;

	private final Runnable adSwitchTask = new Runnable() {
		@Override
		public void run() {
			if (turning) {
				int count = mDatas.size();
				if (count > 1) {
					// Past the last page this jumps back to page 0 without animation. With looping
					// on, the library keeps scrolling forward past the last page.
					int next = (viewPager.getCurrentItem() + 1) % count;
					viewPager.setCurrentItem(next, next != 0);
				}
				postDelayed(adSwitchTask, autoTurningTime);
			}
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		RelativeLayout root = new RelativeLayout(context);
		addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		root.addView(viewPager, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		loPageTurningPoint = new LinearLayout(context);
		loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		root.addView(loPageTurningPoint, lp);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectPoint(position);
			}
		});
	}

	/** Shows one page per datum, each made by a Holder from holderCreator. */
	public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> holderCreator,
			List<T> datas) {
		this.mDatas = datas;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Holder<T> holder = holderCreator.createHolder();
				View view = holder.createView(getContext());
				holder.UpdateUI(getContext(), position, mDatas.get(position));
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		if (page_indicatorId != null) {
			setPageIndicator(page_indicatorId);
		}
		return this;
	}

	/**
	 * @param page_indicatorId
	 *            {image of the other pages, image of the current page}
	 */
	public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
		this.page_indicatorId = page_indicatorId;
		loPageTurningPoint.removeAllViews();
		mPointViews.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			ImageView pointView = new ImageView(getContext());
			pointView.setPadding(5, 0, 5, 0);
			loPageTurningPoint.addView(pointView);
			mPointViews.add(pointView);
		}
		selectPoint(viewPager.getCurrentItem());
		return this;
	}

	public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loPageTurningPoint
				.getLayoutParams();
		lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loPageTurningPoint.setLayoutParams(lp);
		return this;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/** Milliseconds a page change takes. */
	public void setScrollDuration(final int scrollDuration) {
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new Scroller(getContext()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int duration) {
					super.startScroll(startX, startY, dx, dy, scrollDuration);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Turns to the next page every autoTurningTime milliseconds, until stopTurning. */
	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		if (turning) {
			stopTurning();
		}
		this.autoTurningTime = autoTurningTime;
		turning = true;
		postDelayed(adSwitchTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(adSwitchTask);
	}

	/** A finger on the banner holds the turning until it is lifted. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_OUTSIDE) {
			if (turning) {
				removeCallbacks(adSwitchTask);
				postDelayed(adSwitchTask, autoTurningTime);
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(adSwitchTask);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void selectPoint(int position) {
		if (page_indicatorId == null) {
			return;
		}
		for (int i = 0; i < mPointViews.size(); i++) {
			mPointViews.get(i).setImageResource(
					i == position ? page_indicatorId[1] : page_indicatorId[0]);
		}
	}
}
