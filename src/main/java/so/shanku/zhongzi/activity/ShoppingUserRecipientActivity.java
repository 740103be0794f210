/*
 * Lists the signed-in user's recipient addresses and lets the user pick one, delete one or toggle
 * its default flag. getData_ShouHuoRenList sends the list request tagged what_dizhi. The shared
 * callBack tells the three request kinds apart by their what code: a list response rebuilds the
 * adapter, and delete and set-default responses each request the list again. The chosen address
 * goes back to the caller through finish(int): flag 0 returns the tapped row and flag 1 returns
 * the row whose id came in as "msg4". Both write the consignee, phone, address and id as "msg1" to
 * "msg4" on the launching intent.
 */
package so.shanku.zhongzi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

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
import so.shanku.zhongzi.adapter.HasClickAdapter;
import so.shanku.zhongzi.adapter.ShoppingUserRecipientAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.ListViewNoScroll;

/**
 * 收货人
 */
public class ShoppingUserRecipientActivity extends AymActivity {

	
	@ViewInject(id = R.id.s_u_r_lmlv_recipient_list)
	private ListViewNoScroll lmlv_shouhuaren;

	@ViewInject(click = "addAddress", id = R.id.s_u_r_lmlv_recipient_btnadd)
	private Button btn_addAddress;

	@ViewInject(click = "chooiceInfo", id = R.id.s_u_r_i_ib_chooice)
	private ImageButton ib_chooice;

	
	
	/**
	 * Tag of the caller, from the "msg1" extra; the value "UserActivity" switches the adapter to
	 * mode 1.
	 */
	private String activity_parameter;
	/**
	 * Id of the row last reported by sendPosition; the delete and set-default requests read it.
	 */
	private String addressId;
	/**
	 * Id of the caller's current address, from the "msg4" extra; ControlSelect calls equals on it
	 * for every bound row, so it needs a value before any rows are bound.
	 */
	private String addressSelectId;

	/**
	 * Request codes: each request sets one with setWhat, and callBack reads it back to route the
	 * response.
	 */
	public static final int what_dizhi = 1;
	public static final int what_deletedizhi = 2;
	public static final int what_isdefault = 3;

	/**
	 * Rows of the last list response; adapter positions and selectPositionInitialize index into
	 * this list.
	 */
	private List<JsonMap<String, Object>> data_shouhuaren;

	private ShoppingUserRecipientAdapter adapter_shouhuaren;

	/**
	 * Default flag the row had before the request; setDefaultAddress sends the negated value.
	 */
	private boolean isDefault;

	/**
	 * Index of the row whose id equals the "msg4" extra. Each new list resets it, it is set while
	 * rows are bound in ControlSelect and stays -1 when no row matches.
	 */
	private int selectPositionInitialize=-1;
	
	/**
	 * One callback for all three requests; any response that is not ok shows the network error,
	 * whatever its what code.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (entity.what == what_dizhi) {
					// Only list responses pass the ShowGetDataError.isOK check before their "Info"
					// array is parsed.
					if (ShowGetDataError.isOK(ShoppingUserRecipientActivity.this, entity.getInfo())) {
						setAdatper_shouHuoRenList(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					}
				} else if (entity.what == what_deletedizhi) {
					
					// Shows the server's "Msg" text, then reloads so the deleted row disappears.
					toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[]{"Msg"}));
					getData_ShouHuoRenList();
				} else if (entity.what == what_isdefault) {
				
					// Marks the result OK so the caller sees a change even if no row is picked
					// afterwards, then reloads to show the new default.
					setResult(RESULT_OK);
					getData_ShouHuoRenList();
				}
			} else {
				ShowGetDataError.showNetError(ShoppingUserRecipientActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_user_recipient_list);
		initActivityTitle( R.string.s_u_r_recipient_info,true,back);
		Intent  intent=getIntent();
		activity_parameter = intent.getStringExtra("msg1");
		addressSelectId=intent.getStringExtra("msg4");
		// onResume runs after onCreate, so a first start sends two list requests.
		getData_ShouHuoRenList();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one addAddress passes to startActivityForResult, so the list
		// reloads after a new address is saved.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			
			getData_ShouHuoRenList();
		}

	}
	
	@Override
	protected void onResume() {
		getData_ShouHuoRenList();
		super.onResume();
	}
	
	/**
	 * Flag 0 returns the row the user tapped, and flag 1 returns the row that matched "msg4". With
	 * any other flag, a null adapter or no matching row, the activity closes without setting a
	 * result here.
	 */
	public void finish(int flag){
		if (adapter_shouhuaren != null ) {
			int selectPosition=adapter_shouhuaren.getSelectPosition();
			switch (flag) {
			case 0:
				if (selectPosition != -1) {
					Intent intent = getIntent();
					intent.putExtra("msg1", data_shouhuaren.get(selectPosition).getStringNoNull("consignee"));
					intent.putExtra("msg2", data_shouhuaren.get(selectPosition).getStringNoNull("phone"));
					intent.putExtra("msg3", data_shouhuaren.get(selectPosition).getStringNoNull("consigneeAddress"));
					intent.putExtra("msg4", data_shouhuaren.get(selectPosition).getStringNoNull("id"));
					setResult(RESULT_OK, intent);
				}
				break;
			case 1:
				if (selectPositionInitialize != -1) {
					Intent intent = getIntent();
					intent.putExtra("msg1", data_shouhuaren.get(selectPositionInitialize).getStringNoNull("consignee"));
					intent.putExtra("msg2", data_shouhuaren.get(selectPositionInitialize).getStringNoNull("phone"));
					intent.putExtra("msg3", data_shouhuaren.get(selectPositionInitialize).getStringNoNull("consigneeAddress"));
					intent.putExtra("msg4", data_shouhuaren.get(selectPositionInitialize).getStringNoNull("id"));
					setResult(RESULT_OK, intent);
				}
				break;
			default:
				break;
			}
		}
		super.finish();
	}

	public void chooiceInfo(View v) {
	}

	private void setAdatper_shouHuoRenList(List<JsonMap<String, Object>> data) {
		data_shouhuaren = data;
		// Reset before the new adapter binds rows, because ControlSelect sets it again during
		// binding; a null list keeps the previous adapter and data.
		selectPositionInitialize = -1;
		if (data_shouhuaren != null) {
			// Mode is 1 when opened from "UserActivity" and 0 otherwise; the adapter receives it
			// together with the choose-button id and listener.
			int mode = 0;
			if ("UserActivity".equals(activity_parameter)) {
				mode = 1;
			}
			adapter_shouhuaren = new ShoppingUserRecipientAdapter(this, data_shouhuaren, R.layout.item_shopping_user_recipient, new String[] { "consignee", "phone", "consigneeAddress" }, new int[] {

			R.id.i_s_u_r_i_tv_recipient_name, R.id.i_s_u_r_i_tv_recipient_phone, R.id.i_s_u_r_i_tv_recipient_address }, mode, R.id.i_s_u_r_i_ib_chooice, chooseClickListener, new ShoppingUserRecipientAdapter.callbackForPosition() {

				
				@Override
				public void sendPosition(int pos, boolean isSetDef) {
					// isSetDef true toggles the row's default flag at once; false asks for
					// confirmation before deleting.
					addressId = data_shouhuaren.get(pos).getStringNoNull("id");
					isDefault = data_shouhuaren.get(pos).getBoolean("isDefault");
					if (isSetDef) {
						setDefaultAddress(addressId, isDefault);
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingUserRecipientActivity.this);
						builder.setTitle(R.string.user_like_cancle_delete_address);
						builder.setMessage(R.string.user_like_confirm_cancle_delete_address);
						// The positive button is labelled Cancel and does nothing; deletion runs
						// only from the negative button labelled Ensure.
						builder.setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
						builder.setNegativeButton(R.string.Ensure, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Sends the delete and a list request together; the delete
								// response reloads the list once more, so the last list shown
								// comes after the deletion.
								getData_deleteShouHuoRen();
								getData_ShouHuoRenList();
							}
						});
						builder.show();
					}
					
				}

				@Override
				public void ControlSelect(View v, int position) {
					// Example: with "msg4" equal to "12" and row 2 having id "12",
					// selectPositionInitialize becomes 2 and row 2 shows the selected icon.
					if (addressSelectId.equals(data_shouhuaren.get(position).getString("id"))) {
						selectPositionInitialize=position;
						((ImageView) v.findViewById(R.id.i_s_u_r_i_ib_chooice)).setImageResource(R.drawable.shopping_select_all);
					} else {
						((ImageView) v.findViewById(R.id.i_s_u_r_i_ib_chooice)).setImageResource(R.drawable.shopping_select_noall);
					}
					
				}
			});
			lmlv_shouhuaren.setAdapter(adapter_shouhuaren);
		}
	}

	/**
	 * Marks the tapped row with isSelect 1 and every other row with 0, refreshes the list, then
	 * finish(0) returns the tapped row.
	 */
	private HasClickAdapter.ItemOneViewClickListener chooseClickListener = new HasClickAdapter.ItemOneViewClickListener() {

		@Override
		public void onClick(View v, int position) {
			for (int i = 0; i < data_shouhuaren.size(); i++) {
				JsonMap<String, Object> row = (JsonMap<String, Object>) adapter_shouhuaren.getItem(i);
				if (i == position) {
					row.put("isSelect", 1);
				} else {
					row.put("isSelect", 0);
				}
			}

			adapter_shouhuaren.notifyDataSetChanged();
			finish(0);
		}
	};

	protected void setDefaultAddress(String addressId, boolean isDefault) {
		// A row that is currently default (true) sends IsDefault false, and a non-default row
		// sends true.
		isDefault = !isDefault;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addressDefault");
		params.put("AddressId", addressId);
		params.put("IsDefault", isDefault);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SetAddressDefault");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_isdefault);
		getDataUtil.getData(queue);
	}

	private void getData_ShouHuoRenList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addressbyuserid");
		// User name stored in preferences under "name"; an empty string is sent if none is stored.
		params.put("userName", sp.getString("name", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetAddresslistByUsername");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_dizhi);
		getDataUtil.getData(queue);
	}

	private void getData_deleteShouHuoRen() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addressId");
		params.put("Id", addressId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/DeleteAddressById");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_deletedizhi);
		getDataUtil.getData(queue);
	}

	public void addAddress(View v) {
		Intent intent = new Intent(this, ShoppingNewRecipientAddressActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * The title back button and the hardware back key both call finish(1), so leaving without a
	 * tap returns the address that was selected on entry.
	 */
	private View.OnClickListener back = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish(1);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled here; repeated events go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish(1);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
