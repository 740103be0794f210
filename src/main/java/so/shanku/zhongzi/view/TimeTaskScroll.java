/*
 * A TimerTask that scrolls a list one pixel per timer tick. The constructor puts a
 * LastMonthAdapter over the given data on the list. run only posts a message, and the Handler,
 * tied to the thread that built this task, performs the scroll there.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ListView;

import aym.util.json.JsonMap;

import java.util.List;
import java.util.TimerTask;

import so.shanku.zhongzi.adapter.LastMonthAdapter;

public class TimeTaskScroll extends TimerTask{
	private ListView listView;
	private BaseAdapter monthAdapter;
	private List<JsonMap<String, Object>> data;
	// 每收到一次消息列表滚动1像素
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			// Scrolls 1 pixel with zero duration, so the scroll speed depends entirely on the
			// timer period.
			listView.smoothScrollBy(1,0);
		};
	};  
	/**
	 * 构造
	 */
	public TimeTaskScroll(Context context,ListView listView,List<JsonMap<String, Object>> info) {
		this.listView = listView;
		this.monthAdapter = new LastMonthAdapter(context,info);
		listView.setAdapter(monthAdapter);
	} 
	@Override
	public void run() {
		// run executes on the Timer's thread, so the scroll is passed through the handler instead
		// of touching the ListView here.
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

}
