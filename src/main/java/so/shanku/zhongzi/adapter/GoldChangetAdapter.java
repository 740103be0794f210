/*
 * Builds list rows from JSON maps: each row shows an image that Universal Image Loader loads from
 * "Path" and a title from "Title". Taps on the sale and share views go to the listener together
 * with the row position. The adapter keeps the same list reference it was given, so count and
 * items follow later changes to that list once the view is refreshed.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.json.JsonMap;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import so.shanku.zhongzi.R;

/**
 * 品牌日活动商品列表：图片(Path)、标题(Title)，"立即抢购"和"分享"交给IOnItemClickListener.
 */
public class GoldChangetAdapter extends BaseAdapter {
	private Context context;
	private List<JsonMap<String, Object>> data;
	/**
	 * Must not be null, because both click handlers call it without a check.
	 */
	private IOnItemClickListener listener;

	public GoldChangetAdapter(Context context,
			List<JsonMap<String, Object>> data, IOnItemClickListener listener) {
		this.context = context;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given. The child views are still looked up on every
		// call, because they are not cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gold_change, parent, false);
		}
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.i_g_c_iv_pic);
		TextView tv_title = (TextView) convertView.findViewById(R.id.i_g_c_tv_title);
		TextView tv_sale = (TextView) convertView.findViewById(R.id.i_g_c_tv_sale);
		TextView tv_share = (TextView) convertView.findViewById(R.id.i_g_c_tv_share);
		ImageLoader.getInstance().displayImage(data.get(position).getStringNoNull("Path"), iv_pic);
		tv_title.setText(data.get(position).getStringNoNull("Title"));
		// Listeners are set on every bind and replace those left on a recycled row, so each tap
		// reports the position the row shows now.
		tv_sale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSaleClick(v, position);
			}
		});
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onShareClick(v, position);
			}
		});
		return convertView;
	}

	/**
	 * 行内"立即抢购"和"分享"的点击回调
	 */
	public interface IOnItemClickListener {
		void onSaleClick(View v, int position);

		void onShareClick(View v, int position);
	}
}
