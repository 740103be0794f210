/*
 * Turns off swiping when setImageNum gives 1 or fewer images, which includes the initial 0 before
 * any call; with more images, drags scroll as in Gallery, while a fling moves exactly one item
 * through a D-pad key press.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告/商品图片画廊，每次滑动只切换一张图片
 */
public class MyGallery extends Gallery {
	/**
	 * 图片的真实数量
	 */
	private int imageNum;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置图片数量，只有一张图片时不可滑动
	 */
	public void setImageNum(int imageNum) {
		this.imageNum = imageNum;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (imageNum <= 1) {
			return false;
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (imageNum <= 1) {
			return false;
		}
		// 手指向右滑显示上一张，向左滑显示下一张
		if (velocityX > 0) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		// Gallery's own onFling is never reached here, so no momentum scroll is added on top of
		// the one-item step.
		return true;
	}
}
