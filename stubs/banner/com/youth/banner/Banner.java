// Stand-in for youth Banner 1.4.x's com.youth.banner.Banner (the Banner library is not served by a
// registry). Only the members the app calls.
package com.youth.banner;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

/**
 * An image slideshow: a ViewPager of images with a row of dots, turning by itself every delay
 * time. Set it up with the setters, then call start().
 */
public class Banner extends FrameLayout {

	/* banner styles (setBannerStyle) that show the dot indicator */
	private static final int CIRCLE_INDICATOR = 1;
	private static final int CIRCLE_INDICATOR_TITLE = 4;
	private static final int CIRCLE_INDICATOR_TITLE_INSIDE = 5;

	/* indicator gravities (setIndicatorGravity) */
	private static final int LEFT = 5;
	private static final int CENTER = 6;
	private static final int RIGHT = 7;

	private int bannerStyle = CIRCLE_INDICATOR;
	private int delayTime = 2000;
	private boolean isAutoPlay = true;
	private int indicatorGravity = CENTER;
	private List<?> imageUrls = new ArrayList<Object>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots = new ArrayList<View>();
	private ImageLoader imageLoader;
	private OnBannerClickListener bannerListener;

	private ViewPager viewPager;
	private LinearLayout indicator;

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			int count = imageViews.size();
			if (count > 1) {
				// Past the last slide this jumps back to slide 0 without animation. The library's
				// banner pads the pager with extra pages so that it keeps scrolling forward in a
				// loop.
				int next = (viewPager.getCurrentItem() + 1) % count;
				viewPager.setCurrentItem(next, next != 0);
				postDelayed(task, delayTime);
			}
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setOrientation(LinearLayout.HORIZONTAL);
		addView(indicator);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	public Banner setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	/** Each entry is handed to the image loader as the path of one slide, in order. */
	public Banner setImages(List<?> imageUrls) {
		this.imageUrls = imageUrls;
		return this;
	}

	public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
		try {
			viewPager.setPageTransformer(true, transformer.newInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public Banner isAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
		return this;
	}

	/** Milliseconds each slide stays before the next one. */
	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	/** 5 left, 6 centre, 7 right. */
	public Banner setIndicatorGravity(int type) {
		this.indicatorGravity = type;
		return this;
	}

	/** The listener gets the tapped slide's position counted from 1. */
	public Banner setOnBannerClickListener(OnBannerClickListener listener) {
		this.bannerListener = listener;
		return this;
	}

	/** Builds the slides from the images set so far and starts turning them. */
	public Banner start() {
		removeCallbacks(task);
		imageViews.clear();
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView imageView = imageLoader.createImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(getContext(), imageUrls.get(i), imageView);
			final int position = i + 1;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bannerListener != null) {
						bannerListener.OnBannerClick(position);
					}
				}
			});
			imageViews.add(imageView);
		}
		createIndicator();
		viewPager.setAdapter(new BannerPagerAdapter());
		viewPager.setCurrentItem(0);
		selectDot(0);
		if (isAutoPlay) {
			startAutoPlay();
		}
		return this;
	}

	private void startAutoPlay() {
		removeCallbacks(task);
		postDelayed(task, delayTime);
	}

	private void stopAutoPlay() {
		removeCallbacks(task);
	}

	/** A finger on the banner holds the turning until it is lifted. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isAutoPlay) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_OUTSIDE) {
				startAutoPlay();
			} else if (action == MotionEvent.ACTION_DOWN) {
				stopAutoPlay();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void createIndicator() {
		indicator.removeAllViews();
		dots.clear();
		// Only the dot row is drawn. Titles and the number styles are ignored, although the
		// library shows title text and a "current/total" counter for them.
		boolean circle = bannerStyle == CIRCLE_INDICATOR
				|| bannerStyle == CIRCLE_INDICATOR_TITLE
				|| bannerStyle == CIRCLE_INDICATOR_TITLE_INSIDE;
		indicator.setVisibility(circle && imageViews.size() > 1 ? View.VISIBLE : View.GONE);
		int size = dp(6);
		for (int i = 0; i < imageViews.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(dp(3), 0, dp(3), 0);
			indicator.addView(dot, lp);
			dots.add(dot);
		}
		int gravity;
		switch (indicatorGravity) {
		case LEFT:
			gravity = Gravity.LEFT;
			break;
		case RIGHT:
			gravity = Gravity.RIGHT;
			break;
		default:
			gravity = Gravity.CENTER_HORIZONTAL;
			break;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | gravity);
		lp.setMargins(dp(10), dp(10), dp(10), dp(10));
		indicator.setLayoutParams(lp);
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(i == position ? Color.WHITE : Color.parseColor("#88FFFFFF"));
			dots.get(i).setBackground(circle);
		}
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = imageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
