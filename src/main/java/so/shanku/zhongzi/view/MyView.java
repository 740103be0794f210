/*
 * Draws a horizontally scrolling line chart of timed values on a 700-pixel-high canvas. initData
 * stores labels, values, a display mode and the min/max range. It sizes the view's width and
 * builds one HourItem per entry, holding the x centre of the item's 200-pixel slot and a y
 * position scaled between min and max. onDraw walks those items: a dot with its value, a curve
 * back to the previous point and the time label below, then six horizontal grid lines. initData
 * has to run before the first draw, because listItems stays null until it does.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MyView extends View {
	private static final int ITEM_WIDTH = 200;// 每一个时刻的宽度

	private static final int MARGIN_LEFT_ITEM = 100;// 第一个时刻左边的边距

	private static final int MARGIN_RIGHT_ITEM = 100;// 最后一个时刻的右边距

	/**
	 * Bands of 60 pixels are kept free at the top and bottom; points are plotted only between y=60
	 * and y=640.
	 */
	private static final int bottomTextHeight = 60;// 天气时间的高度

	private static final int windyBoxAlpha = 0;// 每个时间段矩形框的透明度

	private Point point; //节点位置 温度所在的位置

	private Paint pointPaint; //画点的画笔
	
	private Paint linePaint; // 画线的画笔	
	
	private Paint windyBoxPaint; // 天气或风力描述矩形框的画笔

	private TextPaint textPaint; // 温度或风力数字的画笔
	
	private Paint dashLinePaint; // 画虚线的画笔
	
	private Paint bitmapPaint; // 画笔

	private int mHeight = 700; // view的高度

	private int mWidth = 0; // view的总宽度

	private List<HourItem> listItems = null;//数据集合
	
	private  Double maxValue =0.0; //最大值
	
	private  Double minValue =0.0; //最小值

	private int tempBaseTop;

	private int tempBaseBottom;
	
	private String[] CreateTime; // 天气或风力时间
	
	private Double[] Values; // 天气或风力数值
	
	private int tag =0; //哪一个按钮被点击

	private int mLength=0;//数据的长度
	
	/**
	 * Only this constructor calls initPaint, but the other two both chain into it, so every
	 * instance gets its paints.
	 */
	public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(); // 初始化各种画笔
	}

	public MyView(Context context) {
		this(context, null);		
		setWillNotDraw(false);
	}

	public MyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void initData(String[] CreateTime, // 天气或风力时间
			Double[] Values, // 天气或风力数值
			int tag, //哪一个按钮被点击
			Double Max, //最大值
	        Double Min) { //最小值
		 // Both calls only schedule a redraw, so the fields assigned below are in place by the
		 // time onDraw runs.
		 invalidate();  		    
		 postInvalidate(); // 强制重绘界面
		
		this.CreateTime=CreateTime;
		this.Values=Values;
		this.tag=tag;		
		this.maxValue = Max;
		this.minValue = Min;
				
		try {			
			mLength = CreateTime.length;			
		} catch (Exception e) {
			Log.e("----------异常了1","----------");
		}
		// With 8 items, 8*200 = 1600 > 1200, so the width is 1600+200 = 1800. With 6 or fewer
		// items the other branch cancels out to 1200+100+100 = 1400, whatever the count.
		if(mLength*ITEM_WIDTH>1200){
			mWidth=mLength*ITEM_WIDTH+ITEM_WIDTH;
		}else{			
			mWidth = 1200 - (mLength * ITEM_WIDTH) + MARGIN_LEFT_ITEM	+ MARGIN_RIGHT_ITEM + (mLength * ITEM_WIDTH);
		}		
		// These bounds must be set before the loop, because calculateTempPoint_db reads them for
		// every point.
		tempBaseTop = bottomTextHeight; // 绘制的top位置
		tempBaseBottom = mHeight - bottomTextHeight;// 绘制的bottom位置

		listItems = new ArrayList<HourItem>();
		int left;
		int right;
		int top;
		int bottom;

		for (int i = 0; i < mLength; i++) {
			// The first item spans x 100 to 300, so its point sits at x=200; each next item moves
			// 200 pixels right.
			left = (i * ITEM_WIDTH) + MARGIN_LEFT_ITEM;
			right = left + ITEM_WIDTH;
			// top equals bottom, so the rectangle has no height. onDrawText uses only its left,
			// right and bottom (640) to place the label band.
			top = (mHeight - bottomTextHeight);
			bottom = (mHeight - bottomTextHeight);
			HourItem hourItem = new HourItem();
			hourItem.createTime = CreateTime[i];			
			// Values is read by the same index, so it needs at least as many entries as
			// CreateTime.
			hourItem.values = Values[i];
			point = calculateTempPoint_db(left, right, Values[i]);
			hourItem.windyBoxRect = new Rect(left, top, right, bottom);
			hourItem.tempPoint = point;
			listItems.add(hourItem);
		}
				
	}

	private void initPaint() {
		pointPaint = new Paint();
		pointPaint.setColor(Color.YELLOW);
		pointPaint.setAntiAlias(true);
		pointPaint.setTextSize(8);

		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(5);

		dashLinePaint = new Paint();
		dashLinePaint.setColor(Color.WHITE);
		PathEffect effect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		dashLinePaint.setPathEffect(effect);
		dashLinePaint.setStrokeWidth(3);
		dashLinePaint.setAntiAlias(true);
		dashLinePaint.setStyle(Paint.Style.STROKE);

		windyBoxPaint = new Paint();
		windyBoxPaint.setTextSize(1);
		windyBoxPaint.setColor(Color.WHITE);
		windyBoxPaint.setAlpha(windyBoxAlpha);
		windyBoxPaint.setAntiAlias(true);

		textPaint = new TextPaint();
		textPaint.setTextSize(DisplayUtil.sp2px(getContext(), 12));
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true); // 抗锯齿

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
	}

	/**
	 * 根据天气或风力信息  计算出该点在坐标系中的位置
	 */
	private Point calculateTempPoint_db(int left, int right, Double db) {

		// 可使用区域的上边界
		int ptTop = 0;
		ptTop = tempBaseTop;

		// 可使用区域的下边界
		int ptBottom = 0;
		ptBottom = tempBaseBottom;
		int avg_X = 0;
		int avg_Y = 0;		
		avg_X = (left + right) / 2;
		// 按数值在最小值与最大值之间的比例换算出纵坐标
		avg_Y = (int) (ptBottom - (db - minValue) * 1.0 / (maxValue - minValue) * (ptBottom - ptTop));
		return new Point(avg_X, avg_Y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The parent's measure spec is overridden by the width computed in initData and the fixed
		// 700-pixel height, which lets a scrolling parent show the full chart.
		setMeasuredDimension(mWidth, mHeight);
		invalidate();// 强制重绘界面
		setWillNotDraw(false);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.e("执行","onDraw");
		super.onDraw(canvas);
		// The items are drawn in order because onDrawLine for item i connects back to item i-1.
		for (int i = 0; i < listItems.size(); i++) {
			onDrawTemp(canvas, i); // 绘制温度
			onDrawLine(canvas, i); // 绘制连接温度的曲线
			onDrawText(canvas, i); // 绘制天气或风力描述文本
		}
				
		// onDrawLine leaves linePaint red with stroke 3, so the colour is reset to white here; the
		// grid is drawn with stroke 3.
		linePaint.setColor(Color.WHITE);
		canvas.drawLine(0, mHeight - bottomTextHeight, mWidth,mHeight - bottomTextHeight, linePaint);// 第一条横线		
		canvas.drawLine(0, bottomTextHeight, mWidth,bottomTextHeight, linePaint);// 第二条横线		
		// Each band is (700-120)/5 = 116 pixels, so the six lines sit at y = 640, 60, 176, 292,
		// 408 and 524.
		canvas.drawLine(0, ((mHeight - bottomTextHeight * 2) / 5)+ bottomTextHeight, mWidth,((mHeight - bottomTextHeight * 2) / 5) + bottomTextHeight, linePaint);		// 第三条横线		
		canvas.drawLine(0,((mHeight - bottomTextHeight * 2) / 5) * 2+ bottomTextHeight, mWidth,((mHeight - bottomTextHeight * 2) / 5) * 2 + bottomTextHeight, linePaint);		// 第四条横线		
		canvas.drawLine(0,((mHeight - bottomTextHeight * 2) / 5) * 3+ bottomTextHeight, mWidth,((mHeight - bottomTextHeight * 2) / 5) * 3 + bottomTextHeight, linePaint);		// 第五条横线		
		canvas.drawLine(0,((mHeight - bottomTextHeight * 2) / 5) * 4+ bottomTextHeight, mWidth,((mHeight - bottomTextHeight * 2) / 5) * 4 + bottomTextHeight, linePaint);// 第六条横线
		
	}

	/**
	 * 绘制温度
	 */
	private void onDrawTemp(Canvas canvas, int i) {
		HourItem hourItem = listItems.get(i);
		Point point = hourItem.tempPoint;
		canvas.drawCircle(point.x, point.y, 10.0f, pointPaint);		
		// Mode 1 prints the value truncated to an int. Modes 0 and 2 print the full Double text,
		// and any other mode draws the dot only.
		if(tag ==1){			
			double db = hourItem.values;
			canvas.drawText("" + (int)db, point.x,point.y - 20, textPaint);
		}else if(tag ==0){
			canvas.drawText("" + hourItem.values, point.x,point.y - 20, textPaint);
			
		}else if(tag ==2){
			canvas.drawText("" + hourItem.values, point.x,point.y - 20, textPaint);			
		}		
	}

	/**
	 * 绘制连接温度的曲线
	 */
	private void onDrawLine(Canvas canvas, int i) {
		linePaint.setColor(Color.RED);
		linePaint.setStrokeWidth(3);
		HourItem hourItem = listItems.get(i);
		Point point = hourItem.tempPoint;
		if (i != 0) {
			HourItem itemPre = listItems.get(i - 1);
			Point pointPre = itemPre.tempPoint;
			Path path = new Path();
			path.moveTo(pointPre.x, pointPre.y);
			// Both control points sit at the midpoint, so each segment is drawn as a straight line
			// between neighbouring points.
			path.cubicTo((pointPre.x + point.x) / 2,(pointPre.y + point.y) / 2, (pointPre.x + point.x) / 2,(pointPre.y + point.y) / 2, point.x, point.y);
			canvas.drawPath(path, linePaint);
		}
	}

	/**
	 * 绘制天气或风力描述文本
	 */
	private void onDrawText(Canvas canvas, int i) {
		HourItem weatherItem = listItems.get(i);
		Rect oldRect = weatherItem.windyBoxRect;
		Rect targetRect = new Rect(oldRect.left, oldRect.bottom, oldRect.right, oldRect.bottom + bottomTextHeight);
		Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
		// For the band from 640 to 700, the baseline puts the text's vertical centre at 670 using
		// the font metrics.
		int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
		// textPaint is shared, so this alignment also centres the value labels drawn by
		// onDrawTemp. Only the very first value label on the first draw is still left-aligned.
		textPaint.setTextAlign(Paint.Align.CENTER);
		String text = listItems.get(i).createTime;
		canvas.drawText(text, targetRect.centerX(), baseline, textPaint);
	}
}
