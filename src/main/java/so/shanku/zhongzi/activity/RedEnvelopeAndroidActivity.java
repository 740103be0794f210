/*
 * Shows the user's red-envelope amount and a paged list of received envelopes. Every onResume sets
 * up auto load-more and then fires two requests that share one callback: the amount, tagged
 * what_dataDetail, and the first page of the list. Scrolling to the bottom requests further pages.
 * The callback fills the amount text, and for the list either shows the rows or, on an empty first
 * page, a red_detail message. The title's rule button opens RedEnvelopeActivity.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.RedEnvelopeAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 个人中心--我的红包-领取的红包
 */
public class RedEnvelopeAndroidActivity extends AymActivity {
	@ViewInject(id = R.id.i_c_y_tv_money)
	private TextView redEnvelope; 
	@ViewInject(id=R.id.i_c_detail_tv_detail)
	private TextView tv_detail;
	DecimalFormat fmt = new DecimalFormat("0.00");
	@ViewInject(id = R.id.s_o_a_o_l_lmlv_myorderlist)
	private MyLoadMoreListView lmlv_mymoneyList;
	
	private BaseAdapter adapter_moneylist;
	private List<JsonMap<String, Object>> data_moneylist;
	private JsonMap<String, Object> data_money;
	private float money;
	private String redEnvelopeMoney;
	private final int what_dataDetail = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_red_envelope);
		initActivityTitle1(R.string.index_red_envelope_personal, R.string.red_rule, true, ruleListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads the list from the start and
		// refreshes the amount.
		lmlv_mymoneyList.setAutoLoadMore(true);
		lmlv_mymoneyList.openAutoCorrectCurrentPage(10);
		lmlv_mymoneyList.setLoadMoreDataListener(loadMoreDataListener);
		getData_List(true);
		getData_Detail();
	}
	
	/**
	 * 获取红包金额
	 */
	private void getData_Detail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userid");
		// The user id comes from the theuserid preference, or is empty if unset.
		params.put("userid", sp.getString("theuserid", ""));
		
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/SharingRedEnvelopeService.asmx/GetUserMonthConsumptionAmount");
		queue.setWhat(what_dataDetail);
		queue.setParamsNoJson(params);
	    queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
	private int source = 6;
	/**
	 * 底部滚动加载监听
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_List(false);
		}

	};
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if(entity.isOk()){
				if (ShowGetDataError.isOK(RedEnvelopeAndroidActivity.this, entity.getInfo())) {
					// The list request sets no what, so any response not tagged what_dataDetail is
					// handled as a list page.
					if(entity.what == what_dataDetail){
						JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity.getInfo());
				        // An empty reply shows 0.00; otherwise the Info field is shown as
				        // returned, without formatting.
				        if(data.size()==0){
				        	redEnvelope.setText("0.00");
				        }else{
				        	redEnvelope.setText(data.getString("Info"));
				        }
					}else{
						List<JsonMap<String, Object>> info = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty first page hides the list view and shows the red_detail text in its
						// place; rows, or an empty later page, show the list again.
						if(info.size() > 0 || 0 != lmlv_mymoneyList.getCurrentPage()){
							lmlv_mymoneyList.setVisibility(View.VISIBLE);
							tv_detail.setVisibility(View.GONE);
							flustRedEnvelopeInfo(info);
						}else {
							lmlv_mymoneyList.setVisibility(View.GONE);
							tv_detail.setVisibility(View.VISIBLE);
							tv_detail.setText(R.string.red_detail);
						}
					}
				}
			}else{
				// Only a network failure marks the list as a load error and shows the error
				// message.
				lmlv_mymoneyList.loadDataError();
				ShowGetDataError.showNetError(RedEnvelopeAndroidActivity.this);
			}
		}
	};

	
	private void getData_List(boolean chearAllData) {
		// Dropping the adapter and the data sends the next reply through the page-0 branch, which
		// rebuilds the list.
		if (chearAllData) {
			lmlv_mymoneyList.setAdapter(null);
			adapter_moneylist = null;
			data_moneylist = null;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userid");
		params.put("userid", sp.getString("theuserid", ""));
		// Paging is driven by the list view, which supplies both the page number to request and
		// the page size.
		params.put("currentPage", lmlv_mymoneyList.getNextPage());
		params.put("pageSize", lmlv_mymoneyList.getPageSize());

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/SharingRedEnvelopeService.asmx/GetMonthRedenvelope");
		queue.setParamsNoJson(params);

		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}
	
	

	protected void flustRedEnvelopeInfo(List<JsonMap<String, Object>> info) {
		if (0 == lmlv_mymoneyList.getCurrentPage()) {// 底部滚动使用就需要此句
			// The adapter is built on the same list as data_moneylist, so pages appended there
			// appear after notifyDataSetChanged.
			data_moneylist = info;
			// Leaves data_money at the last row of the page, or unchanged if the page is empty.
			for(int i=0; i<info.size(); i++){
				data_money = info.get(i);
			}
		
			/**
			 * 适配器;
			 */
			adapter_moneylist = new RedEnvelopeAdapter(this,info);
			lmlv_mymoneyList.setAdapter(adapter_moneylist);
			
		}else{
			data_moneylist.addAll(info);
			adapter_moneylist.notifyDataSetChanged();
		}	
	}
	private View.OnClickListener ruleListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(!"".equals(MyActivity.sp.getString("name", "")) && MyActivity.sp.getString("name", "") == null){
				
			}
			Intent intent = new Intent(RedEnvelopeAndroidActivity.this, RedEnvelopeActivity.class);
			// The rule screen receives 6 as an int extra under msg1.
			intent.putExtra("msg1", 6);
			startActivity(intent);
		}
	};
	
}
