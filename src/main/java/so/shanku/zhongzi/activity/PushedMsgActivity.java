/*
 * Lists push notifications for this device. onCreate reads the JPush registration ID and sends it
 * to the GetJiguangInfo service, and the shared callback either fills the load-more list or marks
 * it as failed. A tapped row is routed by its KEYS value to the gold-change screen, to a product
 * page or nowhere.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.MsgListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 系统通知
 */
public class PushedMsgActivity extends AymActivity {
	
	@ViewInject(id = R.id.mm_lv_1, itemClick = "mlvItemClick")
	private MyLoadMoreListView mMyLoadMoreListView;
	private MsgListAdapter mAdapter_msgList;
	private List<JsonMap<String, Object>> data_MsgList;
	
	private String registrationid;
	
	private final int what_msg = 1;
	private Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushed_msg);
		initActivityTitle("系统通知", true);
		registrationid = JPushInterface.getRegistrationID(this);
		getData_prductList(false);
	}
	
	/**
	 * 显示通知列表
	 * @param data
	 */
	private void setAdapter_MsgList(List<JsonMap<String, Object>> data){
		// Page 0 replaces the adapter and later pages append to data_MsgList. Because data_MsgList
		// is the same list object as the first page's data, the click handler's data.get(position)
		// also reaches appended rows.
		if(0 == mMyLoadMoreListView.getCurrentPage()){
			data_MsgList = data;
			// The from/to arrays are empty, so row binding is left to MsgListAdapter itself.
			mAdapter_msgList = new MsgListAdapter(this, data_MsgList, R.layout.item_pushed_msg, new String[] { },
					new int[] { }, 0);
			mMyLoadMoreListView.setAdapter(mAdapter_msgList);
			mMyLoadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openByKey(data.get(position).getStringNoNull("KEYS"));
				}
			});
		}else{
			data_MsgList.addAll(data);
			mAdapter_msgList.notifyDataSetChanged();
		}
	}
	public void openByKey(String key){
		// Keys "0" and "0.0" open nothing, and "1" opens GoldChangeActivity. Any other key, such
		// as "25", is passed as msg2 to ProductInfoActivity.
		if(true == key.equals("0")){
			
		}else if(true == key.equals("1")){
			mIntent = new Intent(PushedMsgActivity.this, GoldChangeActivity.class);
			startActivity(mIntent);
		}else if(true == key.equals("0.0")){
			
		}else{
			mIntent = new Intent(this, ProductInfoActivity.class);
			mIntent.putExtra("msg2", key);
			startActivity(mIntent);
		}
	}
	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if(entity.isOk()){
				if(ShowGetDataError.isOK(PushedMsgActivity.this, entity.getInfo())){
					List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					// An empty reply is treated as a load error rather than as an empty list.
					if(data.size() > 0){
						setAdapter_MsgList(data);
					}else{
						mMyLoadMoreListView.loadDataError();
					}
				} else{
					mMyLoadMoreListView.loadDataError();
				}
			}else{
				mMyLoadMoreListView.loadDataError();
				ShowGetDataError.showNetError(PushedMsgActivity.this);
			}
			// Reached on every path, so the progress dialog is closed whatever the outcome.
			cancelProgress();
		}
	};
	
	/**
	 * 获取通知列表
	 * @param chearAllData 是否清空已有数据
	 */
	private void getData_prductList(boolean chearAllData){
		showProgress();
		// With true, the adapter is detached and existing rows are cleared before the request;
		// onCreate passes false.
		if(chearAllData){
			mMyLoadMoreListView.setAdapter(null);
			if(null != data_MsgList){
				data_MsgList.clear();
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("registrationid", registrationid);
		GetDataQueue queue = new GetDataQueue();

		// Both keys go into the same form-style parameter map, and setWhat tags the request with
		// what_msg.
		params.put("Params_key", "AdContentKey");
		queue.setActionName("/MarsterWebService.asmx/GetJiguangInfo");
		queue.setParamsNoJson(params);
		queue.setWhat(what_msg);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
}
