/*
 * Lists coupons that the user named in sp can buy with points, and exchanges one after a confirm
 * dialog. Each resume sets up the load-more list and fetches the whole coupon list, and loading
 * more runs the same fetch again, replacing the list. A click on an item builds a "points/id"
 * string from that row and offers a dialog. The button labelled Ensure sends the exchange, and the
 * one labelled Cancel reloads. Both requests share callBack, which sets the adapter for the list
 * reply and shows the server's Msg for the exchange reply.
 */
package so.shanku.zhongzi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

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
import so.shanku.zhongzi.adapter.UserPointforCouponAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 个人中心--积分兑换优惠券
 */
public class UserPointsforCouponsActivity extends AymActivity {
	/**
	 * afinal binds the click by the method name in itemClick, so renaming shoppingCartOnItemClick
	 * breaks item clicks.
	 */
	@ViewInject(id = R.id.s_lmlv_user_pointsforcoupons, itemClick = "shoppingCartOnItemClick")
	private MyLoadMoreListView lmlv_mymoneyList;
	
	private BaseAdapter adapter_couponslist;
	/**
	 * Holds the most recently loaded rows, and item clicks index into it by position. It stays
	 * null until the first reply arrives.
	 */
	private List<JsonMap<String, Object>> data_couponslist;

	private final int what_point = 0;
	private final int what_submit = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_points_for_coupons);
		initActivityTitle(R.string.point_for_coupons, true);
	}

	/**
	 * Runs again whenever the activity resumes and when the dialog's Cancel button calls it, so
	 * each of these re-fetches the list and resets the listener.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		lmlv_mymoneyList.setAutoLoadMore(true);
		lmlv_mymoneyList.openAutoCorrectCurrentPage(10);
		lmlv_mymoneyList.setLoadMoreDataListener(loadMoreDataListener);
		getData_coupons();
	}

	/**
	 * Replaces both the list and the adapter each time. An empty list shows a toast but still sets
	 * an empty adapter, which clears the old rows. The adapter maps Name, DiscountTypeName and
	 * ChangePoint onto the three text views in each row.
	 */
	private void setAdatper_coupons_show(List<JsonMap<String, Object>> data) {
		this.data_couponslist = data;

		if (data.size() == 0)
			Toast.makeText(this, "当前没有可兑换的优惠券！", Toast.LENGTH_SHORT).show();
		adapter_couponslist = new UserPointforCouponAdapter(this,
				data_couponslist, R.layout.item_user_points_for_coupons,
				new String[] { "Name", "DiscountTypeName", "ChangePoint" },
				new int[] { R.id.u_i_tv_commodity_type,
						R.id.u_i_tv_favorable_type, R.id.u_i_e_tv_point },
				0);
		lmlv_mymoneyList.setAdapter(adapter_couponslist);
	}

	/**
	 * No page or offset is sent, so every call asks for the same full list.
	 */
	private void getData_coupons() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "couponItem");
		params.put("userName", sp.getString("name", ""));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectCouponCanPointChange");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_point);

		getDataUtil.getData(queue);
	}

	/**
	 * Because this runs the same fetch, loading more replaces the rows instead of adding to them.
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
		@Override
		public void loadMore() {
			getData_coupons();
		}
	};
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) { // 先判断网络是否可用

				// A reply that fails the payload check, or a network failure, tells the list that
				// loading failed. Only the network case also shows the network error.
				if (ShowGetDataError.isOK(
						UserPointsforCouponsActivity.this, entity.getInfo())) {
					if (entity.what == what_point) {
						setAdatper_coupons_show(JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info"));
					}else if(entity.what == what_submit){
						toast.showToast(aym.util.json.JsonParseHelper
								.getAttribute(entity.getInfo(),
										new String[] { "Msg" }));
					}

				} else {
					lmlv_mymoneyList.loadDataError();
				}
			} else { // 网络不可用即NetError
				lmlv_mymoneyList.loadDataError();
				ShowGetDataError.showNetError(UserPointsforCouponsActivity.this);
			}
		}
	};

	/***
	 * 点击listview的item弹出兑换确认框
	 */
	public void shoppingCartOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Catches a click before any data has loaded, or a position outside the list. Either case
		// is only logged and no dialog opens.
		try {
			
			String couponname = data_couponslist.get(position)
					.getStringNoNull("Name");
			String couponid = data_couponslist.get(position).getStringNoNull(
					"Id");
			String point = data_couponslist.get(position).getStringNoNull(
					"ChangePoint");
			// For example, a ChangePoint of 200 and an Id of 15 give "200/15", which is sent as
			// the point parameter.
			String points = point+"/"+couponid;
			showsubmint(couponname,points);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void showsubmint (String couponname,final String points ){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.shopping_prompt);
		builder.setMessage(R.string.user_for_submit_coupons);
		// The positive slot carries the Cancel label and only reloads the list through onResume.
		// The Ensure label is on the negative slot below, and that one submits.
		builder.setPositiveButton(R.string.Cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				onResume();
				
			}
		});
		builder.setNegativeButton(R.string.Ensure,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
				// The exchange reply reaches callBack as what_submit, which only shows Msg. The
				// list is not reloaded after an exchange.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("Params_key", "couponItem");
				params.put("userName", sp.getString("name", ""));
				params.put("point", points);
				
				GetDataQueue queue = new GetDataQueue();
				queue.setActionName("/UserWebService.asmx/CouponBychangPoint");
				queue.setCallBack(callBack);
				queue.setParamsNoJson(params);
				queue.setWhat(what_submit);

				getDataUtil.getData(queue);
			
			}
		});
		builder.show();
		
	}
}
