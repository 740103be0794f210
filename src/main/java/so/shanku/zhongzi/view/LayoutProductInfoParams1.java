package so.shanku.zhongzi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品的一组规格参数：标题加一排可选的规格值，同一时间只选中一个
 */
public class LayoutProductInfoParams1 extends LinearLayout {
	/**
	 * 每行显示的规格数
	 */
	private static final int NUM_COLUMNS = 4;
	/**
	 * 选中的颜色
	 */
	private static final int COLOR_SELECT = 0xFFCE3D3A;
	/**
	 * 未选中的文字颜色
	 */
	private static final int COLOR_TEXT = 0xFF333333;
	/**
	 * 未选中的边框颜色
	 */
	private static final int COLOR_BORDER = 0xFFCCCCCC;

	/**
	 * 标题
	 */
	private TextView tv_title;
	/**
	 * 放置规格的布局
	 */
	private LinearLayout ll_params;
	/**
	 * 规格数据
	 */
	private List<JsonMap<String, Object>> data;
	/**
	 * 每个规格对应的 TextView
	 */
	private List<TextView> tvs = new ArrayList<TextView>();
	/**
	 * 选中的位置
	 */
	private int tv_position = -1;
	/**
	 * 规格点击监听
	 */
	private MyOnItemClickListener itemClickListener;

	/**
	 * 点击规格：选中它并回调
	 */
	private OnClickListener tvClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag carries the value's index into both data and tvs.
			int position = (Integer) v.getTag();
			selectPosition(position);
			if (itemClickListener != null) {
				itemClickListener.itemClick(LayoutProductInfoParams1.this, (TextView) v, position);
			}
		}
	};

	public LayoutProductInfoParams1(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = DisplayUtil.dip2px(context, 10);
		setPadding(padding, padding / 2, padding, padding / 2);

		tv_title = new TextView(context);
		tv_title.setTextColor(COLOR_TEXT);
		tv_title.setTextSize(14);
		addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		ll_params = new LinearLayout(context);
		ll_params.setOrientation(VERTICAL);
		addView(ll_params, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 设置规格名称
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * 设置规格值，并选中服务端标为选中（IsSelect）的规格，没有时选中 position 位置的规格
	 */
	public void setParamsData(List<JsonMap<String, Object>> data, int position) {
		this.data = data;
		// Both the list and the layout are cleared so indexes from a previous data set cannot
		// reach the new views.
		tvs.clear();
		ll_params.removeAllViews();
		int margin = DisplayUtil.dip2px(getContext(), 4);
		int padding = DisplayUtil.dip2px(getContext(), 6);
		LinearLayout row = null;
		for (int i = 0; i < data.size(); i++) {
			// A new row starts at every multiple of NUM_COLUMNS: indexes 0 and 4 open rows, so six
			// values give rows of 4 and 2.
			if (i % NUM_COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				ll_params.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			TextView tv = new TextView(getContext());
			tv.setText(data.get(i).getStringNoNull("Value"));
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine();
			tv.setTextSize(13);
			tv.setPadding(padding, padding, padding, padding);
			tv.setTag(i);
			tv.setOnClickListener(tvClickListener);
			// Zero width with weight 1 splits each row evenly among its four cells.
			LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(margin, margin, margin, margin);
			row.addView(tv, lp);
			tvs.add(tv);
			// A flagged value overrides the position argument; if several values are flagged, the
			// last one wins.
			if (data.get(i).getBoolean("IsSelect"))
				position = i;
		}
		// 最后一行不足时用空白补齐，保持每格宽度一致
		if (row != null) {
			// Fills the last row with empty cells: six values leave a remainder of 2, so cells 2
			// and 3 are blank, while a remainder of 0 adds none.
			for (int i = data.size() % NUM_COLUMNS; i > 0 && i < NUM_COLUMNS; i++) {
				LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lp.setMargins(margin, margin, margin, margin);
				row.addView(new View(getContext()), lp);
			}
		}
		selectPosition(position);
	}

	/**
	 * 选中某个规格，刷新各规格的样式
	 */
	private void selectPosition(int position) {
		// A position outside 0..size-1, such as -1, is still stored but leaves every value
		// unhighlighted.
		tv_position = position;
		for (int i = 0; i < tvs.size(); i++) {
			boolean selected = i == position;
			// A new background is built for each value because selected and unselected values use
			// different stroke colors.
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.WHITE);
			bg.setCornerRadius(DisplayUtil.dip2px(getContext(), 3));
			bg.setStroke(DisplayUtil.dip2px(getContext(), 1), selected ? COLOR_SELECT : COLOR_BORDER);
			tvs.get(i).setBackgroundDrawable(bg);
			tvs.get(i).setTextColor(selected ? COLOR_SELECT : COLOR_TEXT);
		}
	}

	public void setItemClickListener(MyOnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public List<JsonMap<String, Object>> getData() {
		return data;
	}

	/**
	 * 选中的规格位置
	 */
	public int getTv_position() {
		return tv_position;
	}

	/**
	 * 规格点击监听
	 */
	public interface MyOnItemClickListener {
		void itemClick(LayoutProductInfoParams1 params, TextView tv, int position);
	}
}
