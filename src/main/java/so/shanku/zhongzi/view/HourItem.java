/*
 * Holds one time point's label and value, plus the rectangle and point computed for drawing it.
 */
package so.shanku.zhongzi.view;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * MyView 中每一个时刻的数据
 */
public class HourItem {
	public String createTime; // 时间
	public Double values; // 数值
	public Rect windyBoxRect; // 时间文字所在的矩形区域
	public Point tempPoint; // 数值节点的位置
}
