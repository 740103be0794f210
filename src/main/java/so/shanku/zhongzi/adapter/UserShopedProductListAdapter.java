/*
 * Lists purchased products, extending HasClickAdapter, which receives the click listener and view
 * id. On top of that it toggles a per-row view based on the row's Id.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import aym.util.json.JsonMap;

import java.util.List;

import so.shanku.zhongzi.R;

public class UserShopedProductListAdapter extends HasClickAdapter {
	private List<JsonMap<String, Object>> data;

	public UserShopedProductListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource, int resId,
			ItemOneViewClickListener clickListener) {

		super(context, data, resource, from, to, defaultImgResource, resId,
				clickListener);

		this.data = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		View iv_pingjia = v.findViewById(R.id.i_u_s_p_l_iv_pingjia);
		// An Id of 0 shows the view. Any other Id makes it INVISIBLE rather than GONE, so the row
		// keeps the same layout space either way.
		if (data.get(position).getInt("Id") == 0) {
			iv_pingjia.setVisibility(View.VISIBLE);
		} else {
			iv_pingjia.setVisibility(View.INVISIBLE);
		}
		return v;
	}

}
