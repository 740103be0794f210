package so.shanku.zhongzi.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表，子项从左到右依次排列
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	/**
	 * 适配器
	 */
	private ListAdapter mAdapter;
	/**
	 * 选中的位置
	 */
	private int mSelectedPosition = INVALID_POSITION;
	/**
	 * 可滚动的最大距离
	 */
	private int mMaxX;
	/**
	 * 惯性滑动
	 */
	private Scroller mScroller;
	/**
	 * 手势识别
	 */
	private GestureDetector mGesture;

	/**
	 * 数据变化时重新生成子项
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetList();
		}

		@Override
		public void onInvalidated() {
			resetList();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		mGesture = new GestureDetector(getContext(), mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// Unregistering the old adapter stops its later changes from rebuilding this list.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Selection and scroll are reset because positions from the old adapter mean nothing in
		// the new one.
		mSelectedPosition = INVALID_POSITION;
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		resetList();
	}

	/**
	 * 按适配器重新生成全部子项
	 */
	private void resetList() {
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so each item gets a new view on every rebuild.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without their own params get their content width and the full list
					// height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				child.setSelected(i == mSelectedPosition);
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		// A child's index equals its adapter position because resetList adds one child per
		// position, in order.
		if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
			return null;
		}
		return getChildAt(mSelectedPosition);
	}

	/**
	 * 选中某一项，并把它滚动到可见区域
	 */
	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		View child = getSelectedView();
		if (child != null) {
			int x = getScrollX();
			// Scrolls just enough to bring the item fully into view: with scrollX 0, a width of
			// 250 and a child spanning 200..300, x becomes 50. This relies on child bounds, so it
			// has an effect only after a layout pass.
			if (child.getLeft() < x) {
				x = child.getLeft();
			} else if (child.getRight() > x + getWidth()) {
				x = child.getRight() - getWidth();
			}
			mScroller.forceFinished(true);
			scrollTo(Math.max(0, Math.min(x, mMaxX)), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec;
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		}
		int maxHeight = 0;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A positive fixed width is used exactly; MATCH_PARENT and WRAP_CONTENT both let the
			// child choose its width, since the row has no fixed width to fill.
			int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			totalWidth += child.getMeasuredWidth();
		}
		// EXACTLY takes the parent's height; otherwise the height is the tallest child plus
		// padding, capped by the parent's size under AT_MOST.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = getPaddingLeft();
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, childTop, x + w, childTop + child.getMeasuredHeight());
			x += w;
		}
		// For example, three 100px children with no padding in a 250px-wide view end at x = 300,
		// so mMaxX = 50; content narrower than the view gives 0.
		mMaxX = Math.max(0, x + getPaddingRight() - (right - left));
		if (getScrollX() > mMaxX) {
			scrollTo(mMaxX, 0);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The gesture detector sees every event, including those a child consumed, so a drag works
		// even when it starts on an item.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, which increases the scroll offset;
			// the result is clamped to 0..mMaxX.
			int x = (int) (getScrollX() + distanceX);
			scrollTo(Math.max(0, Math.min(x, mMaxX)), 0);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because a leftward fling (negative velocityX) must raise
			// scrollX; the Scroller's bounds keep the fling within 0..mMaxX.
			mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 找到点击位置所在的子项
			int x = (int) e.getX() + getScrollX();
			int y = (int) e.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
			return true;
		}
	};
}
