/*
 * Shows points history rows, putting each row's Point value into one of two text views depending
 * on whether IsAdd says the points were added or spent. The base adapter binds the row first.
 * getView then reads the same row map by position and toggles visibility so only one of the two
 * views shows.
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
import so.shanku.zhongzi.util.StringUtil;

public class UserIntegralListAdapter extends SimpleAsyImgAdapter {

	private List<JsonMap<String, Object>> data;

	public UserIntegralListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		TextView tv_integral1 = (TextView) v
				.findViewById(R.id.i_s_o_a_o_tv_integral1);
		TextView tv_integral2 = (TextView) v
				.findViewById(R.id.i_s_o_a_o_tv_integral2);

		// Both views are checked for null before use, so layouts without them are left untouched.
		if (tv_integral1 != null && tv_integral2 != null) {

			// Both reads have a fallback of "0". A missing IsAdd therefore matches neither branch,
			// and the row keeps whatever the base adapter bound.
			String type = data.get(position).getStringNoNull("IsAdd", "0");
			String money = data.get(position).getStringNoNull("Point", "0");

			// Spent points get the cash_minus prefix in the first view. Added points get the
			// cash_add prefix in the second view, after StringUtil.StringTodouble3 formats the
			// Point value.
			if (type.equals("false")) {
				money = v.getContext().getString(R.string.cash_minus)
						+ StringUtil.StringTodouble3(money);
				tv_integral1.setVisibility(View.VISIBLE);
				tv_integral1.setText(money);
				tv_integral2.setVisibility(View.GONE);
			} else if (type.equals("true")) {
				money = v.getContext().getString(R.string.cash_add)
						+ StringUtil.StringTodouble3(money);
				tv_integral1.setVisibility(View.GONE);
				tv_integral2.setVisibility(View.VISIBLE);
				tv_integral2.setText(money);
			}

		}

		return v;
	}
}
