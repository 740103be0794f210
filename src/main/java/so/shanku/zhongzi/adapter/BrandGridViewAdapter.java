/*
 * Pairs each map's from keys with the to view ids of the grid cell; SimpleAsyImgAdapter does all
 * the binding and image loading.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 品牌墙网格，按from/to绑定品牌图片.
 */
public class BrandGridViewAdapter extends SimpleAsyImgAdapter {

	public BrandGridViewAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
