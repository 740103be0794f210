/*
 * Shows coupon rows whose validity is either a date range or a number of days. ValidateType picks
 * which of two layouts is visible. After the base adapter binds the row, getView reads the same
 * row map by position and fills only the fields belonging to the chosen layout.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import so.shanku.zhongzi.R;

public class UserPointforCouponAdapter extends SimpleAsyImgAdapter {
	private List<JsonMap<String, Object>> data;

	public UserPointforCouponAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		LinearLayout ln_time = (LinearLayout) v.findViewById(R.id.lntime);
		TextView starttime = (TextView) v
				.findViewById(R.id.u_i_e_tv_start_time);
		TextView endtime = (TextView) v.findViewById(R.id.u_i_e_tv_end_time);
		LinearLayout ln_day = (LinearLayout) v.findViewById(R.id.lnday);
		TextView days = (TextView) v.findViewById(R.id.u_i_e_tv_start_day);

		// The fallback of "0" makes a missing ValidateType display as a date range.
		String type = data.get(position).getStringNoNull("ValidateType", "0");

		// "0" shows StrValidateStart and StrValidateEnd and hides the days layout.
		if (type.equals("0")) {
			ln_time.setVisibility(View.VISIBLE);
			ln_day.setVisibility(View.GONE);

			starttime.setText(data.get(position).getStringNoNull(
					"StrValidateStart"));
			endtime.setText(data.get(position).getStringNoNull("StrValidateEnd"));

		}

		// "1" shows ValidateLength in the days layout and hides the date range. A type other than
		// "0" or "1" leaves both layouts as the base adapter left them.
		if (type.equals("1")) {
			ln_day.setVisibility(View.VISIBLE);
			ln_time.setVisibility(View.GONE);

			days.setText(data.get(position).getStringNoNull("ValidateLength"));
		}

		return v;
	}

}
