/*
 * Shows the orders for the user name stored in sp as a paged list, filtered by one of two tabs,
 * and lets each row's buttons start a payment, confirm receipt or reorder. onResume and a tab
 * switch start a fresh request through getData_orderList(true), while the list's load-more
 * listener asks for the following page with false. Both replies reach the shared callBack, which
 * routes them by request code to setAdatper_orderlist, or to goShoppingCart for a reorder.
 * data_orderlist and adapter_orderlist are shared state: they are rebuilt when the list reports
 * page 0 and appended to otherwise. Payment work goes to an AboutAlipay instance, and results come
 * back through onActivityResult.
 */
package so.shanku.zhongzi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.toast.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ShoppingAllOrderListAdapter;
import so.shanku.zhongzi.util.AboutAlipay;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

public class ShoppingAllOrderListActivity extends AymActivity {
	@ViewInject(id = R.id.s_o_a_o_l_lmlv_myorderlist, itemClick = "myOrderItemClick")
	private MyLoadMoreListView lmlv_myorderList;
	@ViewInject(id = R.id.s_o_a_o_l_tv_onemonth, click = "orderBarClick")
	private TextView l_tv_onemonth;
	@ViewInject(id = R.id.s_o_a_o_l_tv_threemonth, click = "orderBarClick")
	private TextView l_tv_threemonth;
	/**
	 * Holds the selected tab. getData_orderList reads it to pick the request code and the "num"
	 * parameter, and orderBarClick compares against it so tapping the already selected tab does
	 * not refetch.
	 */
	private TextView tv_current;
	private List<JsonMap<String, Object>> data_orderlist; // 订单信息
	private BaseAdapter adapter_orderlist; // 订单列表适配器

	private AboutAlipay aboutAlipay;// 支付宝有关

	// 请求标识
	private final int what_oneData = 1;
	/**
	 * Together with what_oneData, these codes tag each queue so that the single callBack can tell
	 * which request a reply answers.
	 */
	private final int what_treeData = 2;
	private final int what_buyAgain = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_order_all_order_list);
		initActivityTitle(R.string.s_o_a_o_l_title, true);
		aboutAlipay = new AboutAlipay(this);
		lmlv_myorderList.setAutoLoadMore(true);
		lmlv_myorderList.openAutoCorrectCurrentPage(10);
		// When more rows are needed, the listener calls getData_orderList(false), which keeps the
		// loaded rows so the reply is appended.
		lmlv_myorderList.setLoadMoreDataListener(loadMoreDataListener);
		// Must be set before onResume's first request, because getData_orderList dereferences
		// tv_current; the one-month tab is the default.
		tv_current = l_tv_onemonth;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page each time the screen returns to the foreground, so status
		// changes made on the detail or payment screens show up.
		getData_orderList(true);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result lands here, whatever the requestCode. A missing intent counts as a failed
		// payment; otherwise the "pay_result" extra, compared ignoring case against "success",
		// decides the outcome.
		if (data == null) {
			aboutAlipay.payfailure();
		} else {
			data.getExtras();
			if (data.getExtras().getString("pay_result").equalsIgnoreCase("success")) {
				aboutAlipay.payIsSuccess(data);
			} else {
				aboutAlipay.payfailure();
			}

		}

	}

	/**
	 * 数据设置到Adapter
	 * 
	 * @param data
	 */
	private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
		// Page 0 replaces the whole list and builds a new adapter, while later pages append to the
		// same list and only notify. Appending relies on an earlier page-0 reply having created
		// data_orderlist.
		if (lmlv_myorderList.getCurrentPage() == 0) {
			data_orderlist = Data_Num2CN(data);
			// The five keys map in order onto the five view ids, so StrOrderStatusCN becomes the
			// text of the action button.
			adapter_orderlist = new ShoppingAllOrderListAdapter(this, data_orderlist, R.layout.item_shopping_order_all_order1, new String[] { "OrderNum",
					"StrOrderStatus", "RealTotal", "StrCreateTime", "StrOrderStatusCN" }, new int[] { R.id.i_s_o_tv_vendorname, R.id.i_s_o_tv_orderstatus,
					R.id.i_s_o_a_o_tv_money, R.id.i_s_o_a_o_tv_time, R.id.i_s_o_btn_pingjia }, 0, orderButtonCallBack);
			lmlv_myorderList.setAdapter(adapter_orderlist);
		} else {
			data_orderlist.addAll(Data_Num2CN(data));
			adapter_orderlist.notifyDataSetChanged();
		}

	}

	/**
	 * 数字状态码转换为中文描述
	 * 
	 * @param data
	 * @return
	 */
	public List<JsonMap<String, Object>> Data_Num2CN(List<JsonMap<String, Object>> data) {
		// The incoming maps are changed in place and their references are copied into a new list.
		// For example, status 1 with PayStatusId 1 gets the go_pay label, status 1 with any other
		// pay status gets no label key, and status 3 gets undefined. A missing or non-numeric
		// status value makes the call throw.
		ArrayList<JsonMap<String, Object>> data_orderlist_CN = new ArrayList<JsonMap<String, Object>>();
		for (int i = 0; i < data.size(); i++) {
			JsonMap<String, Object> jsonMap = data.get(i);
			// 设置返回的状态码的中文意思
			switch (Integer.parseInt(jsonMap.get("StrOrderStatusId").toString())) {
			case 1:
				if (Integer.parseInt(jsonMap.get("PayStatusId").toString()) == 1) {
					jsonMap.put("StrOrderStatusCN", getString(R.string.go_pay));
				}
				break;

			case 2:
				jsonMap.put("StrOrderStatusCN", getString(R.string.to_apply_for_a_refund));
				break;
			case 4:
				jsonMap.put("StrOrderStatusCN", getString(R.string.confirm_the_goods));
				break;
			case 5:
				jsonMap.put("StrOrderStatusCN", getString(R.string.to_apply_for_a_refund_goods));

				break;
			default:
				jsonMap.put("StrOrderStatusCN", getString(R.string.undefined));
				break;
			}
			data_orderlist_CN.add(jsonMap);
		}
		return data_orderlist_CN;

	}

	// Click
	// -------------------------------------------------------------------------------------------

	public void orderBarClick(View v) {
		// Both tabs are reset to gray first, then the clicked one is highlighted, even when it was
		// already current.
		l_tv_onemonth.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		l_tv_onemonth.setTextColor(getResources().getColor(R.color.comment_text_gray));
		l_tv_threemonth.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		l_tv_threemonth.setTextColor(getResources().getColor(R.color.comment_text_gray));
		switch (v.getId()) {
		case R.id.s_o_a_o_l_tv_onemonth:
			if (!v.equals(tv_current)) {
				tv_current = l_tv_onemonth;
				getData_orderList(true);
			}
			l_tv_onemonth.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			l_tv_onemonth.setTextColor(getResources().getColor(R.color.top_background));
			break;
		case R.id.s_o_a_o_l_tv_threemonth:
			if (!v.equals(tv_current)) {
				tv_current = l_tv_threemonth;
				getData_orderList(true);
			}
			l_tv_threemonth.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			l_tv_threemonth.setTextColor(getResources().getColor(R.color.top_background));
			break;

		default:
			break;
		}
	}

	/**
	 * 选中订单item时的跳转
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void myOrderItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShoppingOrderDetailActivity.class);
		// The position indexes data_orderlist directly, and the detail screen receives the order
		// number under the extra "msg1".
		intent.putExtra("msg1", data_orderlist.get(position).getString("OrderNum"));
		startActivityForResult(intent, 1);
	}

	// 数据请求

	/**
	 * 订单数据请求
	 * 
	 * @param chearAllData
	 *            是否清除全部数据
	 */
	private void getData_orderList(final boolean chearAllData) {
		if (chearAllData) {
			// Dropping the adapter and the list before the request means the reply rebuilds both
			// in setAdatper_orderlist, instead of appending to stale rows from the other tab.
			lmlv_myorderList.setAdapter(null);
			adapter_orderlist = null;
			data_orderlist = null;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "orderCreateTime");
		params.put("userName", sp.getString("name", ""));
		// Page number and page size come from the list view, so paging stays in step with what it
		// has loaded.
		params.put("currentPage", lmlv_myorderList.getNextPage());
		params.put("pageSize", lmlv_myorderList.getPageSize());
		params.put("type", 0);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/GetOrderByCreateTime");
		queue.setCallBack(callBack);
		// The tab sets both the request code and "num" ("1" or "2"). callBack handles both codes
		// the same way.
		if (tv_current.equals(l_tv_onemonth)) {
			queue.setWhat(what_oneData);
			params.put("num", "1");
		} else if (tv_current.equals(l_tv_threemonth)) {
			queue.setWhat(what_treeData);
			params.put("num", "2");
		}
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);

	}

	/**
	 * 再次购买的数据请求
	 */
	private void buyAgain() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addorder");
		// Reads the orderNum field, which onClickBtnBuyAgain sets just before calling this method.
		params.put("orderNum", orderNum);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/AddOederShoppingCart");
		queue.setCallBack(callBack);
		queue.setWhat(what_buyAgain);
		queue.setParamsNoJson(params);
		getDataUtil.getData(queue);

	}

	/**
	 * Order number of the pending reorder; onClickBtnBuyAgain writes it and buyAgain reads it.
	 */
	private String orderNum;

	// CallBack
	// ----------------------------------------------------------------------------------------
	/**
	 * 数据返回接口回调
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				// A reply must pass both the transport check and the payload check; if either
				// fails, the list is told through loadDataError, and only a transport failure also
				// shows the network error.
				if (ShowGetDataError.isOK(ShoppingAllOrderListActivity.this, entity.getInfo())) {
					if (entity.what == what_oneData) {
						setAdatper_orderlist(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					} else if (entity.what == what_treeData) {
						setAdatper_orderlist(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					}else if (entity.what == what_buyAgain) {
						goShoppingCart();
					}
				} else {
					lmlv_myorderList.loadDataError();
				}
			} else {
				lmlv_myorderList.loadDataError();
				ShowGetDataError.showNetError(ShoppingAllOrderListActivity.this);
			}
		}
	};

	/**
	 * 加载更多的监听接口
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_orderList(false);
		}
	};

	private ShoppingAllOrderListAdapter.OnClickCallBack orderButtonCallBack = new ShoppingAllOrderListAdapter.OnClickCallBack() {

		@Override
		public void onClickBtn(List<JsonMap<String, Object>> data, int position) {
			// For status 1 with pay status "1", the pay type chooses the route: "1" starts mobile
			// secure pay with the product list and the total parsed as a double, "4" opens a
			// payment dialog, and "5" starts Unionpay. Any other pay type does nothing. Status 4
			// confirms receipt, and any other status does nothing here.
			int StrOrderStatusId = Integer.parseInt(data.get(position).getStringNoNull("StrOrderStatusId"));
			String payTypeId = data.get(position).getStringNoNull("PayTypeId");
			String payStatusId = data.get(position).getStringNoNull("PayStatusId");
			String ordernumber = data.get(position).getStringNoNull("OrderNum");
			String RealTotal = data.get(position).getStringNoNull("RealTotal");
			switch (StrOrderStatusId) {
			case 1:
				if ("1".equals(payStatusId)) {
					if ("1".equals(payTypeId)) {
						aboutAlipay.usedMobileSecurePay(ordernumber, aboutAlipay.get_proList(data, position), Double.parseDouble(RealTotal));
					}
					else if("4".equals(payTypeId)){
						aboutAlipay.payDialog(ShoppingAllOrderListActivity.this, RealTotal, ordernumber);
					}else if("5".equals(payTypeId)){
						
						aboutAlipay.goUnionpay(ordernumber, RealTotal);
					}
				}
				break;
			case 4:	
				goconfing(ShoppingAllOrderListActivity.this, ordernumber);
				break;
			}
		}

		// Posts the order number with its own callback rather than the shared one, so no request
		// code is set. On success it shows the server's Msg as a short toast and reloads the list
		// from the first page.
		public void goconfing(final Context context, String ordernumber) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Params_key", "OrderNum");
			params.put("orderNum", ordernumber);
			GetDataQueue queue = new GetDataQueue();
			queue.setActionName("/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum");
			queue.setParamsNoJson(params);
			queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

				@Override
				public void onLoaded(GetServicesDataQueue entity) {
					if (entity.isOk()) {
						// When this check fails, nothing is shown or reloaded in this method.
						if (ShowGetDataError.isOkAndCodeIsNot1(context, entity.getInfo())) {
							Toast.makeText(context, JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }), 0).show();
							getData_orderList(true);
						}
					} else {
						ShowGetDataError.showNetError(context);
					}
				}
			});
			getDataUtil.getData(queue);
		}

		@Override
		public void onClickBtnBuyAgain(List<JsonMap<String, Object>> data, int position) {
			JsonMap<String, Object> map = data.get(position);
			// The order number is stored on the activity field because buyAgain takes no argument
			// and reads that field.
			ShoppingAllOrderListActivity.this.orderNum = map.get("OrderNum").toString();
			buyAgain();			
		}
	};
	
	public void goShoppingCart(){
		// Selects tab index 2 of the main tab host, then sends a broadcast with the action string
		// "GoShoppingCartBroadcastReceiver" so any registered receiver can react.
		getMyApplication().getMain().getTabHost().setCurrentTab(2);
		Intent intent = new Intent("GoShoppingCartBroadcastReceiver");
		sendBroadcast(intent);
	}
}
