/*
 * Lists the user's coupons. Each onResume requests the coupon list for the stored user name, and
 * the callback builds a new adapter from the reply's Info array every time, replacing the previous
 * one rather than appending to it. onCreate also tries to unregister the inherited
 * goShoppingCartBroadcastReceiver and swallows any exception that raises.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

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
import so.shanku.zhongzi.adapter.UserIntegralExchangeListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/** 优惠券列表 */
public class UserIntegralExchangeActivity extends AymActivity {

	private BaseAdapter adapter_exchange_show;

	/**
	 * itemClick binds list item clicks to a method named exchange_show by name.
	 */
	@ViewInject(id=R.id.u_i_exchange_show,itemClick = "exchange_show")
	private MyLoadMoreListView u_i_exchange_show;
	private List<JsonMap<String,Object>> data_exchange_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_integral_exchange);
		initActivityTitle(R.string.user_favorable_gather, true);
//		注销购物车广播接收器，未注册时忽略异常
		try {
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		}catch (Exception e){
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so coming back to this screen rebuilds the whole list.
		getData_exchange_showList();
	}

	private void setAdatper_exchange_show(List<JsonMap<String, Object>> data) {
		// Replaces the previous data and adapter outright; the list view's paging is not used
		// here.
		this.data_exchange_list =data;
		adapter_exchange_show=new UserIntegralExchangeListAdapter(this,data_exchange_list,
																R.layout.item_user_integral_exchange_list,
																new String[]{"CouponName","DiscountTypeName","StrValidateStart","StrValidateEnd"},
																new int[]{R.id.u_i_tv_commodity_type,R.id.u_i_tv_favorable_type,R.id.u_i_e_tv_start_time,R.id.u_i_e_tv_end_time},
																0,
																null
													);
		u_i_exchange_show.setAdapter(adapter_exchange_show);
	}

	// =======================网络请求
	private final int what_huoqujihe = 1;
	private final int what_tijiao = 2;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				// Replies with any other what are ignored.
				if (what_huoqujihe==entity.what) {
					// When the reply content fails this check, the current list stays as it was.
					if (ShowGetDataError.isOkAndCodeIsNot1(UserIntegralExchangeActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						setAdatper_exchange_show(list);
					}
				}
			} else {
				// A network failure shows an error and keeps whatever list is already displayed.
				ShowGetDataError.showNetError(UserIntegralExchangeActivity.this);
			}
		}
	};

	// ====================获得优惠集合
	private void getData_exchange_showList() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "couponItem");
		map.put("userName", sp.getString("name", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectCouponItem");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(map);
		queue.setWhat(what_huoqujihe);
		getDataUtil.getData(queue);
	}

}
