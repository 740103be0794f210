/*
 * Shows the user's point total and a paged points history filtered to one or three months. Each
 * onResume turns on auto-load for the list, selects the one-month tab and requests the first
 * history page and the point total, and both replies go to one callback keyed by what. A history
 * page replaces the adapter when the list's current page is 0 and is appended otherwise, while the
 * load-more listener requests following pages. Tapping the other tab clears the list and reloads
 * it from the start with that tab's num value.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.UserIntegralListAdapter;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 我的积分
 *
 */
public class UserIntegralActivity extends AymActivity {

	@ViewInject(id = R.id.s_o_a_o_l_lmlv_myintegrallist)
	private MyLoadMoreListView lmlv_mymoneyList;

	@ViewInject(click = "oneMonthOrders", id = R.id.s_o_a_o_l_tv_onemonth)
	private TextView l_tv_onemonth;

	@ViewInject(click = "threeMonthOrders", id = R.id.s_o_a_o_l_tv_threemonth)
	private TextView l_tv_threemonth;

	@ViewInject(id = R.id.i_c_y_tv_integral)
	private TextView et_usable;

	private View.OnClickListener exchangeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(UserIntegralActivity.this,
					UserPointsforCouponsActivity.class));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myintegral);
		initActivityTitle(R.string.user_tv_myjifen, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lmlv_mymoneyList.setAutoLoadMore(true);
		lmlv_mymoneyList.openAutoCorrectCurrentPage(10);
		lmlv_mymoneyList.setLoadMoreDataListener(loadMoreDataListener);
		// 初始化当前获取数据
		l_tv_onemonth.setBackgroundResource(R.drawable.order_all_select);
		l_tv_threemonth.setBackgroundResource(R.drawable.order_all_unselect);
		// tv_current must be set before getData_orderList, which reads it to choose the request
		// code and num.
		tv_current = l_tv_onemonth;
		getData_orderList(true);

		getData_moneyInfo();
	}

	/**
	 * The selected range tab, compared with the two tab views through equals.
	 */
	private TextView tv_current;
	private List<JsonMap<String, Object>> data_moneylist;
	private BaseAdapter adapter_moneylist;

	// =========================================== 访问服务器
	private final int what_money = 0;
	private final int what_oneData = 1;
	private final int what_treeData = 2;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A failed reply to any request, the point total included, marks the list's load as
			// failed.
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(UserIntegralActivity.this,
						entity.getInfo())) {
					if (entity.what == what_oneData) {
						setAdatper_orderlist(JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info"));

					} else if (entity.what == what_treeData) {
						setAdatper_orderlist(JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info"));

					} else if (entity.what == what_money) {
						// An empty Info list shows "0"; otherwise TotalPoint is formatted through
						// StringUtil.StringTodouble3.
						if (ShowGetDataError.isCodeIsNot1(
								UserIntegralActivity.this, entity.getInfo())) {
							List<JsonMap<String, Object>> list = JsonParseHelper
									.getJsonMap_List_JsonMap(entity.getInfo(),
											"Info");
							if (list.size() > 0) {
								JsonMap<String, Object> data = list.get(0);
								et_usable
										.setText(StringUtil
												.StringTodouble3(data
														.getStringNoNull("TotalPoint")));
							} else {
								et_usable.setText("0");
							}

						}
					}
				} else {
					lmlv_mymoneyList.loadDataError();
				}
			} else {
				lmlv_mymoneyList.loadDataError();
				ShowGetDataError.showNetError(UserIntegralActivity.this);
			}
		}

	};

	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_orderList(false);
		}
	};

	private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
		// Page 0 means a first page after a reset, so a new adapter is built on the list; later
		// pages are appended to the same backing list and the adapter notified.
		if (lmlv_mymoneyList.getCurrentPage() == 0) {
			data_moneylist = data;
			adapter_moneylist = new UserIntegralListAdapter(this,
					data_moneylist, R.layout.item_user_integral, new String[] {
							"StrCreatetime", "Reason" }, new int[] {
							R.id.i_s_o_a_o_tv_time, R.id.i_s_o_a_o_tv_why }, 0);
			lmlv_mymoneyList.setAdapter(adapter_moneylist);
		} else {
			data_moneylist.addAll(data);
			adapter_moneylist.notifyDataSetChanged();
		}
	}

	// ========================================点击事件

	public void oneMonthOrders(View view) {
		// Tapping the tab that is already selected does nothing, so the list is not refetched.
		if (!view.equals(tv_current)) {
			l_tv_onemonth.setBackgroundResource(R.drawable.order_all_select);
			l_tv_threemonth
					.setBackgroundResource(R.drawable.order_all_unselect);
			tv_current = l_tv_onemonth;
			getData_orderList(true);
		}

	}

	public void threeMonthOrders(View view) {
		if (!view.equals(tv_current)) {
			l_tv_onemonth
					.setBackgroundResource(R.drawable.order_all_unselect);
			l_tv_threemonth.setBackgroundResource(R.drawable.order_all_select);
			tv_current = l_tv_threemonth;
			getData_orderList(true);
		}

	}

	// ================获得积分总数
	private void getData_moneyInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "UserName");
		map.put("userName", sp.getString("name", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UserInfoPointTotalCashrealName");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(map);
		queue.setWhat(what_money);
		getDataUtil.getData(queue);
	}

	// ==============获得积分明细
	private void getData_orderList(boolean chearAllData) {
		// A fresh load drops the adapter and data so the list starts over instead of appending to
		// the old range.
		if (chearAllData) {
			lmlv_mymoneyList.setAdapter(null);
			adapter_moneylist = null;
			data_moneylist = null;
		}

	    Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "selectMemberInfo");
		map.put("userName", sp.getString("name", ""));
		// 分页
		map.put("currentPage", lmlv_mymoneyList.getNextPage());
		map.put("pageSize", lmlv_mymoneyList.getPageSize());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectMemberInfoCredit");
		queue.setCallBack(callBack);

		// 根据当前选中的时间范围设置请求参数
		if (tv_current.equals(l_tv_onemonth)) {
			queue.setWhat(what_oneData);
			map.put("num", "1");
		} else if (tv_current.equals(l_tv_threemonth)) {
			queue.setWhat(what_treeData);
			map.put("num", "2");
		}
		queue.setParamsNoJson(map);
		getDataUtil.getData(queue);
	}
}
