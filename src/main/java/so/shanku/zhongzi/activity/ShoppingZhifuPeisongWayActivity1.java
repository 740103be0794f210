/*
 * Loads the payment methods offered for the product area passed in as "msg1", shows them in the
 * payment grid, and shows one local default delivery option in the second grid. Both grids share
 * one item-click handler. The field selectid tracks the payment choice: the server's IsDefault
 * flag sets it first, and a tap on the payment grid changes it. When the screen finishes, through
 * the confirm button or otherwise, finish() writes that entry's Name and Id into the launching
 * intent and returns it as the result.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.PaymentListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.GridViewNoScroll;

/**
 * Screen that lists payment and delivery options and hands the chosen payment entry back to the
 * caller through setResult.
 */
public class ShoppingZhifuPeisongWayActivity1 extends AymActivity {
	private final String TAG = getClass().getSimpleName();
	/**
	 * Server payment list, kept so finish() can read Name and Id at selectid; it stays null until
	 * a reply is accepted.
	 */
	private List<JsonMap<String, Object>> data_zhifu;
	@ViewInject(id = R.id.shopping_addorder_gvns_payment, itemClick = "list_mlv")
	private GridViewNoScroll gvns_payment;
	@ViewInject(id = R.id.shopping_addorder_gvns_sendmethod, itemClick = "list_mlv")
	private GridViewNoScroll gvns_sendmethod;
	@ViewInject(click = "config", id = R.id.u_i_u_bt_config)
	private Button u_bt_config;

	/**
	 * Shared by both setters, so it holds whichever adapter was built last; list_mlv reads each
	 * grid's own adapter instead of this field.
	 */
	private PaymentListAdapter adapter;

	/**
	 * The payment entry the server flags as default until a payment item is tapped; 0 before the
	 * list arrives.
	 */
	private int selectid;// 上次选中的位置Id
	/**
	 * Sent to the server as the "productArea" parameter of the payment request.
	 */
	private String productArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_zhifu_peisong_way1);

		initActivityTitle(R.string.shopping_zhifu_peisong_way_text_title, true);
		// Must be read before getData_zhifupeisong(), because that request copies it into its
		// parameters.
		productArea = getIntent().getStringExtra("msg1");
		getData_zhifupeisong();
		// Delivery options are not fetched; a one-entry list flagged IsDefault is built here, so
		// setAdapter_peisong marks it selected.
		List<JsonMap<String, Object>> peisongList = new ArrayList<JsonMap<String, Object>>();
		JsonMap<String, Object> defPeisong = new JsonMap<String, Object>();
		defPeisong.put("Name", getString(R.string.shopping_zhifu_peisong_way_text_def));
		defPeisong.put("IsDefault", true);
		peisongList.add(defPeisong);
		setAdapter_peisong(peisongList);
	}

	// 列表项点击：记录并标记选中位置
	public void list_mlv(AdapterView<?> parent, View view, int position,
			long id) {

		// Both grids route here; only a payment tap picks the entry that finish() returns, and
		// each grid marks the tap on its own adapter.
		if (parent == gvns_payment)
			selectid = position;

		((PaymentListAdapter) parent.getAdapter()).setSelected(position);

	}

	private void stop() {

	}

	AdapterView.OnItemClickListener onItemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

			finish();

		}

	};

	@Override
	public void finish() {
		// Name goes back as "msg1" and Id as "msg2", read from the server list by selectid. Both
		// are empty strings when that list has not arrived or is empty.
		if (selectid >= 0) {
			// The launching intent is reused, so the result carries the caller's own extras as
			// well as these two.
			Intent intent = getIntent();
			// Bounds check: a selectid left over from a longer list, or a null list, falls to the
			// empty-string branch instead of throwing.
			if (data_zhifu != null && selectid < data_zhifu.size()) {
				JsonMap<String, Object> selectInfo = data_zhifu.get(selectid);
				intent.putExtra("msg1", selectInfo.getStringNoNull("Name"));
				intent.putExtra("msg2", selectInfo.getStringNoNull("Id"));
			} else {
				intent.putExtra("msg1", "");
				intent.putExtra("msg2", "");
			}

			// Must run before super.finish() for the result to be delivered with this intent.
			setResult(RESULT_OK, intent);

		}
		super.finish();

	}

	/**
	 * Binds the server list to the payment grid and marks each IsDefault entry; selectid keeps the
	 * last one. For example, flags at 1 and 3 call setSelected(1) and setSelected(3), and selectid
	 * ends at 3. Null data leaves the grid unbound and selectid unchanged.
	 */
	private void setAdapter_zhifu(List<JsonMap<String, Object>> data) {
		if (data != null) {

			adapter = new PaymentListAdapter(ShoppingZhifuPeisongWayActivity1.this,
					data, R.layout.item_shopping_zhifu_peisong_way1, new String[] {
							"Name"}, new int[] {
							R.id.item_shopping_addorder_gvns_payment}, 0);

			gvns_payment.setAdapter(adapter);

			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getBoolean("IsDefault")) {
					adapter.setSelected(i);
					selectid = i;
				}
			}
		}
	}

	/**
	 * Same binding as setAdapter_zhifu but for the delivery grid; it never touches selectid, so
	 * the delivery choice is not part of the result.
	 */
	private void setAdapter_peisong(List<JsonMap<String, Object>> data) {
		if (data != null) {

			adapter = new PaymentListAdapter(ShoppingZhifuPeisongWayActivity1.this,
					data, R.layout.item_shopping_zhifu_peisong_way1, new String[] {
							"Name"}, new int[] {
							R.id.item_shopping_addorder_gvns_payment}, 0);

			gvns_sendmethod.setAdapter(adapter);
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getBoolean("IsDefault")) {
					adapter.setSelected(i);
				}
			}
		}
	}

	// 取配送付款方式
	private void getData_zhifupeisong() {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Params_key", "AdContentKey");
		params.put("productArea", productArea);

		GetDataQueue queue = new GetDataQueue();
		// Payment methods come from the shopping-cart service; the reply's "Info" array holds the
		// entries with Name, Id and IsDefault.
		queue.setActionName("/ShoppingCartWebService.asmx/GetPayTypeNew");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {

				if (entity.isOk()) {
					// The Info array is parsed and bound only when ShowGetDataError.isCodeIsNot1
					// accepts the reply; otherwise the grid stays empty.
					if (ShowGetDataError.isCodeIsNot1(
							ShoppingZhifuPeisongWayActivity1.this, entity.getInfo())) {
						// Both data_zhifu and the adapter are filled from the same "Info" key, so
						// positions in the grid match indexes used by finish().
						data_zhifu = JsonParseHelper.getJsonMap_List_JsonMap(
								entity.getInfo(), "Info");
						setAdapter_zhifu(JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));// 付款

					}

				} else {

					// On a failed request the error is shown and data_zhifu stays null, so
					// finish() returns empty strings.
					ShowGetDataError.showNetError(ShoppingZhifuPeisongWayActivity1.this);
				}

			}
		});
		// getDataUtil is inherited; the callback above runs when the reply arrives.
		getDataUtil.getData(queue);

	}

	/**
	 * Confirm button handler, bound through the ViewInject click attribute; it only finishes, and
	 * the result is built in finish().
	 */
	public void config(View v) {

		finish();
	}
}
