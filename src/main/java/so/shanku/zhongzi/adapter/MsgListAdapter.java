/*
 * The parent binds each row through from/to first. getView then sets the title, content and time
 * texts from the TITLE, CONTENT and CREATETIME keys of the same list, so these three views always
 * show those keys.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import so.shanku.zhongzi.R;

/**
 * 系统通知列表：每行显示标题(TITLE)、内容(CONTENT)和时间(CREATETIME).
 */
public class MsgListAdapter extends SimpleAsyImgAdapter {
	/**
	 * The same list given to the parent, so positions here match the rows it binds.
	 */
	private List<JsonMap<String, Object>> data;

	public MsgListAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		TextView tv_title = (TextView) v.findViewById(R.id.i_p_m_tv_title);
		TextView tv_content = (TextView) v.findViewById(R.id.i_p_m_tv_content);
		TextView tv_time = (TextView) v.findViewById(R.id.i_p_m_tv_time);
		tv_title.setText(data.get(position).getStringNoNull("TITLE"));
		tv_content.setText(data.get(position).getStringNoNull("CONTENT"));
		tv_time.setText(data.get(position).getStringNoNull("CREATETIME"));
		return v;
	}
}
