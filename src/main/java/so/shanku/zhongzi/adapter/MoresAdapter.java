/*
 * SimpleAsyImgAdapter first binds each row through from/to. getView then sets the AsyImgView from
 * "Path" and the title from "Title" of the same list, so these two views follow those keys
 * whatever from/to says.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import so.shanku.zhongzi.R;

/**
 * "更多"列表：每行显示广告图(Path)和标题(Title).
 */
public class MoresAdapter extends SimpleAsyImgAdapter {
	/**
	 * The same list that was passed to the parent, kept here so getView can read Path and Title by
	 * position.
	 */
	private List<JsonMap<String, Object>> data;
	private int defaultImgResource;

	public MoresAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
		this.defaultImgResource = defaultImgResource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		AsyImgView aiv_pic = (AsyImgView) v.findViewById(R.id.i_mores_aiv_pic);
		TextView tv_title = (TextView) v.findViewById(R.id.i_mores_tv_title);
		// A non-zero defaultImgResource first resets the image to the placeholder, replacing
		// whatever a recycled row last showed; 0 skips the reset.
		if (defaultImgResource != 0) {
			aiv_pic.setImageResource(defaultImgResource);
		}
		aiv_pic.setImgUrl(data.get(position).getStringNoNull("Path"));
		tv_title.setText(data.get(position).getStringNoNull("Title"));
		return v;
	}
}
