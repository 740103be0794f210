/*
 * Adapts a list of cash or points records for a list view, writing the signed amount into one of
 * two text views and optionally a multi-line remark. The base adapter builds each row first;
 * getView then reads the same row map again by position. The defaultImgResource argument does two
 * jobs. It is passed to the base adapter, and when it equals 1 it switches reading to the
 * IsAdd/Point keys instead of Type/CashAmount. The tag constructor argument enables remark
 * splitting only when it is 5.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.text.DecimalFormat;
import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;

public class UserCashListAdapter extends SimpleAsyImgAdapter {

	/**
	 * Besides going to the base adapter, a value of 1 here selects the points-style keys in
	 * getView.
	 */
	private int mDefaultImgResource;
	private List<JsonMap<String, Object>> data;
	private int tag;

	/**
	 * Two fixed decimals for CashAmount, e.g. 12.5 becomes "12.50".
	 */
	DecimalFormat fmt = new DecimalFormat("0.00");

	public UserCashListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		mDefaultImgResource = defaultImgResource;
		this.data = data;
	}

	public UserCashListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int tag) {
		super(context, data, resource, from, to, defaultImgResource);
		mDefaultImgResource = defaultImgResource;
		this.data = data;
		this.tag = tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		TextView tv_money1 = (TextView) v
				.findViewById(R.id.i_s_o_a_o_tv_money1);
		TextView tv_money2 = (TextView) v
				.findViewById(R.id.i_s_o_a_o_tv_money2);
		TextView i_s_o_a_o_tv_why = (TextView) v
				.findViewById(R.id.i_s_o_a_o_tv_why);
		// Remark is split on runs of whitespace and at most the first three words are shown, one
		// per line: "a b c d" becomes "a\nb\nc". An empty Remark splits to one empty word, so the
		// text is cleared.
		if (tag == 5) {
			String[] words = data.get(position).getStringNoNull("Remark")
					.split("\\s+");

			for (String word : words) {

				if (words.length == 1) {
					i_s_o_a_o_tv_why.setText(word);
				} else if (words.length > 2) {
					i_s_o_a_o_tv_why.setText(words[0] + "\n" + words[1] + "\n"
							+ words[2]);
				} else if (words.length > 1) {
					i_s_o_a_o_tv_why.setText(words[0] + "\n" + words[1]);
				}

			}
		}

		// Clears a remark whose text reads literally "null".
		if ("null".equals(i_s_o_a_o_tv_why.getText().toString())) {
			i_s_o_a_o_tv_why.setText("");
		}

		if (mDefaultImgResource == 1) {

			if (tv_money1 != null && tv_money2 != null) {

				String type = data.get(position).getStringNoNull("IsAdd", "0");
				String money = data.get(position).getStringNoNull("Point", "0");

				// "false" shows a minus-prefixed amount in tv_money1 and hides tv_money2. "true"
				// does the mirror. Any other value leaves both views as the base adapter left
				// them.
				if (type.equals("false")) {
					money = v.getContext().getString(R.string.cash_minus)
							+ StringUtil.StringTodouble3(money);
					tv_money1.setVisibility(View.VISIBLE);
					tv_money1.setText(money);
					tv_money2.setVisibility(View.GONE);
				} else if (type.equals("true")) {
					money = v.getContext().getString(R.string.cash_add)
							+ StringUtil.StringTodouble3(money);
					tv_money1.setVisibility(View.GONE);
					tv_money2.setVisibility(View.VISIBLE);
					tv_money2.setText(money);
				}

			}
		} else {

			if (tv_money1 != null && tv_money2 != null) {

				String type = data.get(position).getStringNoNull("Type", "0");
				String money = data.get(position).getStringNoNull("CashAmount",
						"0");

				// Type "0" is shown as a deduction and "1" as an addition. A CashAmount that is
				// not numeric makes Float.valueOf throw NumberFormatException.
				if (type.equals("0")) {

					money = v.getContext().getString(R.string.cash_minus)
							+ fmt.format(Float.valueOf(money));

					tv_money1.setVisibility(View.VISIBLE);
					tv_money1.setText(money);
					tv_money2.setVisibility(View.GONE);
				} else if (type.equals("1")) {

					money = v.getContext().getString(R.string.cash_add)
							+ fmt.format(Float.valueOf(money));

					tv_money1.setVisibility(View.GONE);
					tv_money2.setVisibility(View.VISIBLE);
					tv_money2.setText(money);
				}

			}
		}

		return v;
	}
}
