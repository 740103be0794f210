/*
 * Binds each JSON map to a row by pairing from keys with to view ids; SimpleAsyImgAdapter does all
 * of it, including images.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

/**
 * 银行卡列表(也用于推荐用户列表)，按from/to绑定.
 */
public class BankCardAdapter extends SimpleAsyImgAdapter {

	public BankCardAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
	}
}
