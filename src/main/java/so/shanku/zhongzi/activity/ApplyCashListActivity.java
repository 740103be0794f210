/*
 * Shows the user's withdrawal records, one page at a time, in a list that requests further pages
 * when scrolled to the bottom. onCreate reads the record type from the launching intent and asks
 * for the first page. Each response comes back through callBack, which hands the Info list to
 * setAdapter_applyList to either build the adapter or append to it. Paging state lives in the list
 * view, and every request sends that view's next page and page size.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ApplyCashListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 提现记录界面
 */
public class ApplyCashListActivity extends AymActivity {


	@ViewInject(id = R.id.a_c_list)
	private MyLoadMoreListView lmlv_applyList;

	private List<JsonMap<String, Object>> datas;
	/**
	 * 适配器
	 */
	private ApplyCashListAdapter applyAdapter;

	private List<JsonMap<String, Object>> applyDatas;

	// whats
	/** 获取到申请提现数据 */
	private final int  what_applymoney = 2;

	/**
	 * Record type passed to the server. onCreate replaces it with the intent extra "msg1", which
	 * is null when that extra is absent.
	 */
	private String source = "";
	// =========================获取网络数据start=========================
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Both failure paths mark the list's load as failed, but only a network failure also
			// shows the network error message. cancelProgress runs on every path.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ApplyCashListActivity.this, entity.getInfo())) {
					// 加载数据
					if (entity.what == what_applymoney) { //获取到申请提现记录数据
						setAdapter_applyList(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					}
				}else{
					lmlv_applyList.loadDataError();
				}
			}else{
				lmlv_applyList.loadDataError();
				ShowGetDataError.showNetError(ApplyCashListActivity.this);
			}
			cancelProgress();
		}
	};
	// =========================获取网络数据end=========================

	// =======================底部的加载更多的回调=======================
	/**
	 * 底部的的加载更多的回调，listview，滚动到底部会自动调用这里的方法
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {		
		@Override
		public void loadMore() {
			// 获取数据
			getData_applyInfo(false);
		}
	};




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_cash_detail);
		initActivityTitle(R.string.cash_user_apply_detail, true);
		source	 = getIntent().getStringExtra("msg1");
		// 设置下一页的加载程序
		lmlv_applyList.setAutoLoadMore(true);
		lmlv_applyList.openAutoCorrectCurrentPage(10);
		lmlv_applyList.setLoadMoreDataListener(loadMoreDataListener);
		getData_applyInfo(true);

	}

	/**
	 * 获取申请提现数据
	 */
	private void getData_applyInfo(boolean chearAllData) {
		// A full reload drops the adapter and data so rows from the previous load are not shown
		// while the request is pending.
		if(chearAllData){
			lmlv_applyList.setAdapter(null);
			applyAdapter = null;
			datas = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "selectMemberInfo");
		params.put("userName", sp.getString("name", ""));
		// The page number and page size come from the list view rather than from fields of this
		// activity.
		params.put("currentPage",lmlv_applyList.getNextPage()); //当前页
		params.put("pageSize",lmlv_applyList.getPageSize());
		params.put("type",source); //类型
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectUserPromotionExtractions");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_applymoney);
		Log.e("提现记录参数", "" + params);
		getDataUtil.getData(queue);
	}
	/**
	 * 申请提现的adapter
	 */
	public void setAdapter_applyList(List<JsonMap<String, Object>> applyDatas) {
		// Page 0 creates the adapter over the received list. Any later page appends to that same
		// list and refreshes it, so a page-0 response must have arrived first to set applyDatas
		// and applyAdapter.
		if(lmlv_applyList.getCurrentPage() == 0){ //lmlv_applyList.getCurrentPage()：请求的页码
			this.applyDatas = applyDatas;
			applyAdapter = new ApplyCashListAdapter(ApplyCashListActivity.this, this.applyDatas,
					R.layout.item_apply_cash_list,
					new String[] { "CreatTimeStr", "ExtractionBankNumber", "ExtractionStatusStr", "UpdateTimeStr" },
					new int[] { R.id.i_s_o_a_o_tv_time, R.id.i_s_o_a_o_tv_apply_card, R.id.i_s_o_a_o_tv_apply_status, R.id.i_s_o_a_o_tv_deal_time }, 0);
			lmlv_applyList.setAdapter(applyAdapter);		
		}else{
			this.applyDatas.addAll(applyDatas);
			applyAdapter.notifyDataSetChanged();
		}
	}

}
