/*
 * Renders coupon rows for points exchange, choosing a checked or unchecked icon from each row's
 * IsUsedStr value. Clicks on that icon are forwarded to the caller's IVClickListenter together
 * with the row position and the icon view. The caller can then change the icon itself.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import so.shanku.zhongzi.R;

public class UserIntegralExchangeListAdapter extends SimpleAsyImgAdapter {
	private IVClickListenter listener;
	private List<JsonMap<String, Object>> data;

	public UserIntegralExchangeListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, IVClickListenter listener) {
		super(context, data, resource, from, to, defaultImgResource);
		this.listener = listener;
		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		final ImageView iv = (ImageView) v
				.findViewById(R.id.order_coupon_iv_ischeck);

		// Only the exact text "未使用" shows the unchecked icon. Every other value, including an
		// empty one, shows the checked icon.
		if ("未使用".equals(data.get(position).getStringNoNull("IsUsedStr"))) {
			iv.setImageResource(R.drawable.order_coupon_nocheck);
		} else {
			iv.setImageResource(R.drawable.order_coupon_checked);
		}

		// position and iv are final so the listener captures this row's values, and a recycled
		// view gets a fresh listener.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.sendData(position, iv);

			}
		});

		return v;
	}

	/**
	 * Implemented by the owning screen to react to taps on a row's icon.
	 */
	public interface IVClickListenter {
		public void sendData(int position, ImageView iv);
	}
}
