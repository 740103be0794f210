// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.view.listview;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import aym.view.asyimgview.AsyImgView;

/**
 * 与 SimpleAdapter 相同的绑定方式, AsyImgView 先显示默认图片再异步加载 from 对应的图片地址.
 */
public class SimpleAsyImgAdapter extends BaseAdapter {
	private final List<? extends Map<String, ?>> data;
	private final int resource;
	private final String[] from;
	private final int[] to;
	private final int defaultImgResource;
	private final LayoutInflater inflater;

	/**
	 * @param defaultImgResource AsyImgView 的默认图片, 0 为没有
	 */
	public SimpleAsyImgAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.defaultImgResource = defaultImgResource;
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}

	/**
	 * 把 data.get(position) 中 from[i] 的值绑定到 to[i] 的 View; 没有该键时不改动 View.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		Map<String, ?> item = data.get(position);
		for (int i = 0; i < to.length; i++) {
			View view = row.findViewById(to[i]);
			if (view == null || !item.containsKey(from[i])) {
				continue;
			}
			Object value = item.get(from[i]);
			if (view instanceof AsyImgView) {
				if (defaultImgResource != 0) {
					((AsyImgView) view).setImageResource(defaultImgResource);
				}
				((AsyImgView) view).setImgUrl(String.valueOf(value));
			} else if (view instanceof TextView) {
				((TextView) view).setText(String.valueOf(value));
			} else if (view instanceof ImageView) {
				if (value instanceof Integer) {
					((ImageView) view).setImageResource((Integer) value);
				} else if (value instanceof Bitmap) {
					((ImageView) view).setImageBitmap((Bitmap) value);
				}
			}
		}
		return row;
	}
}
