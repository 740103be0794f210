/*
 * Converts dp and sp to whole pixels, rounding sp to the nearest pixel.
 */
package so.shanku.zhongzi.view;

import android.content.Context;

import so.shanku.zhongzi.util.UnitTransformUtil;

/**
 * dp、sp 与 px 之间的换算
 */
public class DisplayUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dipValue) {
		return UnitTransformUtil.dip2px(context, dipValue);
	}

	/**
	 * sp 转 px
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to nearest: 15sp at scaledDensity 1.5 gives 22.5 +
		// 0.5 = 23.0, so 23px.
		return (int) (spValue * fontScale + 0.5f);
	}
}
