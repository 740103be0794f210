/*
 * A list adapter that passes the data rows, row layout, from keys, to view ids and default image
 * unchanged to SimpleAsyImgAdapter, adding no behavior of its own.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 已绑定银行卡列表，按from/to绑定.
 */
public class bangdingcardAdapter extends SimpleAsyImgAdapter {

	public bangdingcardAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
