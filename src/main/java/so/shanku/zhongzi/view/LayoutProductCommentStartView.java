package so.shanku.zhongzi.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 商品评价的五角星评分控件，打开修改后点击星星可改变评分
 */
public class LayoutProductCommentStartView extends LinearLayout {
	/**
	 * 星星总数
	 */
	private static final int START_COUNT = 5;
	/**
	 * 点亮的颜色
	 */
	private static final int COLOR_ON = 0xFFFF9900;
	/**
	 * 未点亮的颜色
	 */
	private static final int COLOR_OFF = 0xFFDDDDDD;

	/**
	 * 五颗星星
	 */
	private ImageView[] starts = new ImageView[START_COUNT];
	/**
	 * 当前的星数
	 */
	private int startNum;
	/**
	 * 是否允许点击修改
	 */
	private boolean isOpenChange;

	/**
	 * 点击第几颗星就评几分
	 */
	private OnClickListener startClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isOpenChange) {
				// The tag holds the star's zero-based index, so tapping the third star gives a
				// rating of 3.
				setStartNum((Integer) v.getTag() + 1);
			}
		}
	};

	public LayoutProductCommentStartView(Context context) {
		super(context);
		init();
	}

	public LayoutProductCommentStartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LayoutProductCommentStartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		int size = DisplayUtil.dip2px(getContext(), 16);
		int margin = DisplayUtil.dip2px(getContext(), 2);
		for (int i = 0; i < START_COUNT; i++) {
			ImageView iv = new ImageView(getContext());
			// Each star gets its own drawable, so changing one star's paint color leaves the
			// others unchanged.
			ShapeDrawable star = new ShapeDrawable(new PathShape(createStartPath(), 100, 100));
			star.setIntrinsicWidth(size);
			star.setIntrinsicHeight(size);
			iv.setImageDrawable(star);
			iv.setTag(i);
			iv.setOnClickListener(startClickListener);
			// This call must come after setOnClickListener, which makes a view clickable again;
			// the stars stay read-only until setOpenChange(true).
			iv.setClickable(false);
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(margin, 0, margin, 0);
			addView(iv, lp);
			starts[i] = iv;
		}
		setStartNum(0);
	}

	/**
	 * 100x100 区域内的五角星
	 */
	private Path createStartPath() {
		Path path = new Path();
		for (int i = 0; i < 10; i++) {
			// 外顶点与内顶点交替，从正上方开始
			double r = i % 2 == 0 ? 50 : 20;
			// Ten points 36 degrees apart alternate between an outer radius of 50 and an inner
			// radius of 20; subtracting π/2 puts the first outer point straight up.
			double angle = Math.PI / 5 * i - Math.PI / 2;
			float x = (float) (50 + r * Math.cos(angle));
			// The center y is 52 rather than 50, which shifts the star slightly down inside the
			// 100x100 box.
			float y = (float) (52 + r * Math.sin(angle));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}

	/**
	 * 设置星数
	 */
	public void setStartNum(int startNum) {
		this.startNum = startNum;
		for (int i = 0; i < START_COUNT; i++) {
			ShapeDrawable star = (ShapeDrawable) starts[i].getDrawable();
			// Stars with an index below startNum light up; a value of 0 or less lights none, and 5
			// or more lights all.
			star.getPaint().setColor(i < startNum ? COLOR_ON : COLOR_OFF);
			starts[i].invalidate();
		}
	}

	public int getStartNum() {
		return startNum;
	}

	/**
	 * 设置是否允许点击修改星数
	 */
	public void setOpenChange(boolean isOpenChange) {
		this.isOpenChange = isOpenChange;
		for (ImageView iv : starts) {
			iv.setClickable(isOpenChange);
		}
	}
}
