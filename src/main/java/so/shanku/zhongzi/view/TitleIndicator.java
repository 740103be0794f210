/*
 * Shows one tab per page of a bound ViewPager in a horizontally scrolling row and draws an
 * underline under the current tab. setViewPager registers the view as the pager's page listener
 * and builds the tabs from the adapter through notifyDataSetChanged and addTab. The styling
 * setters are read only while tabs are built, so they must be called before setViewPager. During a
 * swipe, onPageScrolled stores the page and fraction that dispatchDraw uses to slide the
 * underline. onPageSelected goes through setCurrentItem to mark the tab selected and scroll it
 * toward the centre.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的标题指示器：横向排列每一页的标题，选中页的标题下方画下划线，点击标题切换页面
 */
public class TitleIndicator extends HorizontalScrollView implements Indicatorable, ViewPager.OnPageChangeListener {
	/**
	 * 放置标题的布局
	 */
	private LinearLayout mTabLayout;
	/**
	 * 绑定的 ViewPager
	 */
	private ViewPager mViewPager;
	/**
	 * 页面滑动中的位置和偏移，用于移动下划线
	 */
	private int mScrollPosition;
	/**
	 * Fraction from 0 toward 1 of the way from mScrollPosition's page to the next one, as
	 * onPageScrolled reports it; setCurrentItem resets it to 0 so the underline rests on a single
	 * tab.
	 */
	private float mScrollOffset;

	/**
	 * 标题是否平分整个宽度（不滚动）
	 */
	private boolean isAllInScreen = true;
	/**
	 * Pixel padding passed to every tab's setPadding in addTab.
	 */
	private int itemPaddingTop;
	private int itemPaddingBottom;
	private int itemPaddingLeft;
	private int itemPaddingRight;
	/**
	 * 下划线高度
	 */
	private int itemUnderHeight;
	/**
	 * 标题背景
	 */
	private int itemBackgroundResId;
	/**
	 * 下划线颜色
	 */
	private int itemUnderColor = 0xFFCE3D3A;
	/**
	 * 标题文字颜色（可为颜色选择器）
	 */
	private int textColorResId;

	/**
	 * Reused by every dispatchDraw; its colour is set again from itemUnderColor on each draw.
	 */
	private Paint underPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TitleIndicator(Context context) {
		this(context, null);
	}

	/**
	 * The single LinearLayout added here is the scroll view's only child and holds every tab. The
	 * underline height starts at 2dp converted to pixels, while setItemUnderHeight takes pixels.
	 */
	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		itemUnderHeight = DisplayUtil.dip2px(context, 2);
	}

	/**
	 * Read in notifyDataSetChanged and addTab, so it only affects tabs built by the next
	 * setViewPager.
	 */
	public void setIsAllInScreen(boolean isAllInScreen) {
		this.isAllInScreen = isAllInScreen;
	}

	public void setItemPaddingTop(int itemPaddingTop) {
		this.itemPaddingTop = itemPaddingTop;
	}

	public void setItemPaddingBottom(int itemPaddingBottom) {
		this.itemPaddingBottom = itemPaddingBottom;
	}

	public void setItemPaddingLeft(int itemPaddingLeft) {
		this.itemPaddingLeft = itemPaddingLeft;
	}

	public void setItemPaddingRight(int itemPaddingRight) {
		this.itemPaddingRight = itemPaddingRight;
	}

	/**
	 * Read in dispatchDraw, so a new height shows on the next redraw without rebuilding tabs; the
	 * same holds for setItemUnderColor.
	 */
	public void setItemUnderHeight(int itemUnderHeight) {
		this.itemUnderHeight = itemUnderHeight;
	}

	public void setItemBackgroundResId(int itemBackgroundResId) {
		this.itemBackgroundResId = itemBackgroundResId;
	}

	public void setItemUnderColor(int itemUnderColor) {
		this.itemUnderColor = itemUnderColor;
	}

	public void setTextColorResId(int textColorResId) {
		this.textColorResId = textColorResId;
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again returns early, so the listener is never added twice and the
		// tabs are not rebuilt.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		// view must not be null, or this call throws a NullPointerException.
		mViewPager.addOnPageChangeListener(this);
		// notifyDataSetChanged is private and is called only here, so the tabs reflect the adapter
		// as it is at binding time.
		notifyDataSetChanged();
	}

	/**
	 * 按 ViewPager 的适配器重新生成标题
	 */
	private void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPageAdapter iconAdapter = null;
		if (adapter instanceof IconPageAdapter) {
			iconAdapter = (IconPageAdapter) adapter;
		}
		// No adapter gives zero tabs; setCurrentItem then only clears the selection.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			int iconResId = iconAdapter == null ? 0 : iconAdapter.getIconResId(i);
			// A null page title becomes an empty tab. A plain PagerAdapter gives icon 0, which
			// addTab treats as no icon.
			addTab(i, title == null ? "" : title, iconResId);
		}
		// Full width plus setFillViewport stretches the row to the view, so the weighted tabs
		// share it. Wrap width lets the row grow past the view and scroll.
		mTabLayout.getLayoutParams().width = isAllInScreen ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
		setFillViewport(isAllInScreen);
		// Syncs the selection with the page the pager already shows.
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void addTab(final int index, CharSequence text, int iconResId) {
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setPadding(itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom);
		// A colour state list lets the text colour follow the selected state that setCurrentItem
		// sets.
		if (textColorResId != 0) {
			tab.setTextColor(getResources().getColorStateList(textColorResId));
		}
		if (itemBackgroundResId != 0) {
			tab.setBackgroundResource(itemBackgroundResId);
		}
		if (iconResId != 0) {
			tab.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager then calls onPageSelected, which selects this tab; the click itself
				// changes no state here.
				mViewPager.setCurrentItem(index);
			}
		});
		LinearLayout.LayoutParams lp;
		if (isAllInScreen) {
			// Zero width with weight 1 splits the row equally; for example, four tabs in a 1080px
			// row get 270px each.
			lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		} else {
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}
		mTabLayout.addView(tab, lp);
	}

	/**
	 * 选中某一个标题，并把它滚动到中间
	 */
	private void setCurrentItem(int item) {
		mScrollPosition = item;
		mScrollOffset = 0;
		int count = mTabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			mTabLayout.getChildAt(i).setSelected(i == item);
		}
		// An item out of range, such as -1 or count, only clears the selection and skips the
		// scroll.
		if (item >= 0 && item < count) {
			final View tab = mTabLayout.getChildAt(item);
			// Posted so the tab's position and the view's width are read when the runnable runs
			// rather than during this call, after tabs just added have had a chance to be laid
			// out.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: with left 600, tab width 200 and view width 1080, the
					// target is 600 - 880/2 = 160. HorizontalScrollView keeps the target within
					// its scroll range.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the underline is painted over the tabs.
		super.dispatchDraw(canvas);
		int count = mTabLayout.getChildCount();
		if (count == 0 || mScrollPosition < 0 || mScrollPosition >= count) {
			return;
		}
		// 下划线随页面滑动在两个标题之间移动
		View tab = mTabLayout.getChildAt(mScrollPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Between pages, both edges move toward the next tab; for example, tabs at 0–270 and
		// 270–540 with offset 0.25 give 67.5–337.5. The last tab has no next one and keeps its own
		// edges.
		if (mScrollOffset > 0 && mScrollPosition < count - 1) {
			View next = mTabLayout.getChildAt(mScrollPosition + 1);
			left += (next.getLeft() - left) * mScrollOffset;
			right += (next.getRight() - right) * mScrollOffset;
		}
		// The underline sits at the bottom of the tab row and is itemUnderHeight pixels tall.
		int bottom = mTabLayout.getBottom();
		underPaint.setColor(itemUnderColor);
		canvas.drawRect(left, bottom - itemUnderHeight, right, bottom, underPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called repeatedly during a swipe; position is the page on the left of the visible area,
		// and each call redraws the underline.
		mScrollPosition = position;
		mScrollOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
