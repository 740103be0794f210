/*
 * Converts between dp and px using the display density, and gives display heights for fixed aspect
 * ratios.
 */
package so.shanku.zhongzi.util;

import android.content.Context;

/**
 * 单位转换类：dp 与 px 互换，以及按图片宽度算出显示高度
 */
public class UnitTransformUtil {

	public UnitTransformUtil() {
	}

	/**
	 * dp 转为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest integer. At density
		// 1.5, 7dp gives 10.5 + 0.5 = 11 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px 转为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 方形图片（宽:高 = 1:1）的高度
	 */
	public int getHeight(int width) {
		return width;
	}

	/**
	 * 横幅广告图（宽:高 = 2:1）的高度
	 */
	public int getHeight1(int width) {
		// Integer division drops the remainder, so a width of 375 gives 187.
		return width / 2;
	}
}
