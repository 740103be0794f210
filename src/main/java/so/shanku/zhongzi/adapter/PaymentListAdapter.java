/*
 * Keeps one selected position and restyles the name view of every row on each bind: the selected
 * row gets the red background and text colour, all others grey. setSelected stores the position
 * and calls notifyDataSetChanged so that visible rows redraw in the new style.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import so.shanku.zhongzi.R;

/**
 * 支付/配送方式网格，单选：选中项红框红字，其余灰框灰字.
 */
public class PaymentListAdapter extends SimpleAsyImgAdapter {
	private Context context;
	/**
	 * 选中的位置，-1为未选
	 */
	private int selected = -1;

	public PaymentListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.context = context;
	}

	/**
	 * 设置选中项并刷新
	 * @param position 选中的位置
	 */
	public void setSelected(int position) {
		// Any int is accepted. A value that matches no row, such as -1, leaves every row grey.
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView tv_name = (TextView) v.findViewById(R.id.item_shopping_addorder_gvns_payment);
		// Both branches set background and colour, so a recycled row never keeps the style of the
		// row it last showed.
		if (position == selected) {
			tv_name.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			tv_name.setTextColor(context.getResources().getColor(R.color.comment_text_red));
		} else {
			tv_name.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
			tv_name.setTextColor(context.getResources().getColor(R.color.comment_text_gray));
		}
		return v;
	}
}
