/*
 * Shows the shopping cart tab, using either the application's local cart for signed-out users or a
 * server cart for the user whose name is stored in MyActivity.sp. onResume picks the path: a
 * signed-out user sees the local rows directly, a signed-in user with local rows uploads them
 * first, and otherwise the server cart is fetched. All four server requests share one callback
 * that routes on the what code, renames returned fields with myClearData and hands the rows to
 * setAdapter_productList. That method rebuilds the adapter and calls flustZongJia to refresh
 * totals, benefit rows and button states. Selection is kept both in each row's "select" flag and
 * in the adapter's selected list, and each change to either ends in flustZongJia.
 */
package so.shanku.zhongzi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ShoppingCartAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * Uses inherited members such as btn_fun, toast, getDataUtil, showProgress and cancelProgress,
 * which this class does not declare.
 */
public class ShoppingActivity extends AymActivity {
	@ViewInject(id = R.id.s_cart_empty)
	private LinearLayout ll_empty;
	@ViewInject(id = R.id.s_cart_notempty)
	private RelativeLayout ll_notEmpty;
	@ViewInject(id = R.id.s_ib_goshopping, click = "goShopping")
	private Button ib_goShopping;
	@ViewInject(id = R.id.s_ib_qujiesuan)
	private Button bt_qujiesuan;
	@ViewInject(id = R.id.s_ll_pension_benefits)
	private LinearLayout llpension_benefits;
	@ViewInject(id = R.id.i_tv_financial_benefits)
	private TextView tv_financial_benefits;
	@ViewInject(id = R.id.i_tv_pension_benefits)
	private TextView tv_pension_benefits;
	@ViewInject(id = R.id.i_tv_account_jinyuan)
	private TextView tv_account_jinyuan;
	@ViewInject(id = R.id.s_ll_acount_jinyuan)
	private LinearLayout llacount_jinyuan;
	/**
	 * Set in the settle loop to each selected row's ProductArea; after the loop it holds the last
	 * selected row's value, which is sent as msg5.
	 */
	private String productArea;

	/**
	 * Holds the comma-joined Ids that the delete dialog sends as SptrId.
	 */
	private String shoppId = "";

	@ViewInject(id = R.id.s_lmlv_shopping_product, itemClick = "shoppingCartOnItemClick")
	private MyLoadMoreListView lmlv_productList;
	/**
	 * The same list object is handed to the adapter. In the signed-out path it is the
	 * application's local cart itself, so select flags and Amount edits change the application's
	 * rows.
	 */
	private List<JsonMap<String, Object>> data_showProductList;
	private ShoppingCartAdapter adapter_showProductList;

	@ViewInject(id = R.id.s_tv_zongjia)
	private TextView tv_zongjia;
	@ViewInject(click = "quanXuan", id = R.id.s_ib_quanxuan)
	private ImageButton ib_quanxuan;
	private Intent intent;
	/**
	 * Two-decimal money pattern: 12.5 becomes "12.50", and any value that rounds to zero becomes
	 * "0.00", which flustZongJia uses to hide the benefit rows.
	 */
	DecimalFormat fmt = new DecimalFormat("0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		// The title's delete icon is wired to the delete confirmation listener below.
		initActivityTitle(R.string.main_tab4, R.drawable.delete,
				getData_deleteToUserCart);
		try {
			unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {// 没有注册取消不掉（第一次进入就不用）会报错
			Log.e("ShoppingActivity", "购物车");
		}
		// The settle button is wired in code because its injection names no click handler.
		bt_qujiesuan.setOnClickListener(quJieSuanClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The adapter is dropped first, so the list stays blank until local rows are bound or a
		// server response arrives.
		lmlv_productList.setAdapter(null);
		btn_fun.setVisibility(View.INVISIBLE);
		// Local rows take priority. While the local cart is non-empty, a signed-in user does not
		// fetch directly but uploads, and the add response then shows the server's rows.
		if (getMyApplication().getShoppingCartNoUser().size() != 0) {
			// 显示本地
			if ("".equals(MyActivity.sp.getString("name", ""))) {
				// 遍历未登录购物车
				for (JsonMap<String, Object> data : getMyApplication()
						.getShoppingCartNoUser()) {
					// Local rows open fully selected, which matches the select-all icon set at the
					// end of this method.
					data.put("select", true);
				}
				setAdapter_productList(getMyApplication()
						.getShoppingCartNoUser());
			} else {
				// 上传到服务器。。。
				getData_addToUserCart();
			}
		} else {
			// 显示服务器
			if (!"".equals(MyActivity.sp.getString("name", ""))) {
				getData_fulshUserCart();
			} else {
				// 显示"购物车为空"
				btn_fun.setVisibility(View.INVISIBLE);
				ll_empty.setVisibility(View.VISIBLE);
				ll_notEmpty.setVisibility(View.INVISIBLE);
			}
		}
		// Set on every resume, even before server data arrives or when the cart is empty.
		ib_quanxuan.setImageResource(R.drawable.shopping_select_allyes);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Whether the empty panel shows depends only on the two application cart lists, while every
	 * figure comes from the adapter.
	 */
	private void flustZongJia() {
		if (getMyApplication().getShoppingCartHasUser().size() == 0
				&& getMyApplication().getShoppingCartNoUser().size() == 0) {
			btn_fun.setVisibility(View.INVISIBLE);
			ll_empty.setVisibility(View.VISIBLE);
			ll_notEmpty.setVisibility(View.INVISIBLE);
		} else {
			btn_fun.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.INVISIBLE);
			ll_notEmpty.setVisibility(View.VISIBLE);
		}
		// With no adapter yet, no rows are bound, so every figure falls back to zero.
		if (adapter_showProductList == null) {
			tv_zongjia.setText(getString(R.string.shopping_zongji) + "￥0.00");
			tv_financial_benefits.setText("￥0.00");
			tv_pension_benefits.setText("￥0.00");
			tv_account_jinyuan.setText("0");
		} else {
			tv_zongjia.setText("￥"
					+ fmt.format(adapter_showProductList.getTotlePrice()));
			// Benefit rows hide only when both the age rebate and the percent format to "0.00".
			// For example, 0.004 and 0 both round to zero and hide them, and a nonzero manage
			// rebate alone does not keep them visible.
			if (fmt.format(adapter_showProductList.getAgeRebatePrice())
					.equals("0.00")
					&& fmt.format(adapter_showProductList.getPercent()).equals(
							"0.00")) {
				llpension_benefits.setVisibility(View.GONE);
				llacount_jinyuan.setVisibility(View.GONE);
			} else {
				llpension_benefits.setVisibility(View.VISIBLE);
				llacount_jinyuan.setVisibility(View.VISIBLE);
				tv_financial_benefits.setText(fmt
						.format(adapter_showProductList.getManageRebatePrice()));
				tv_pension_benefits.setText(fmt
						.format(adapter_showProductList.getAgeRebatePrice()));
				tv_account_jinyuan.setText(fmt.format(adapter_showProductList
						.getPercent()));
			}
			// Any selected row enables the pay button and shows the title button. With nothing
			// selected, the middle branch is reached only when the list has zero rows, and it
			// shows the all-selected icon. Otherwise the pay button is dimmed, the title button is
			// hidden and select-all shows unselected.
			if (adapter_showProductList.getSelectData().size() > 0) {
				bt_qujiesuan.setBackgroundResource(R.drawable.shopping_gopay_bj);
				btn_fun.setVisibility(View.VISIBLE);
			} else if (adapter_showProductList.getCount() == adapter_showProductList
					.getSelectData().size()) {
				ib_quanxuan.setImageResource(R.drawable.shopping_select_allyes);
			} else {
				bt_qujiesuan
						.setBackgroundResource(R.drawable.shopping_gopay_bj_no);
				btn_fun.setVisibility(View.INVISIBLE);
				ib_quanxuan.setImageResource(R.drawable.shopping_select_allno);
			}
		}
	}

	/**
	 * Null data leaves the previous adapter and footer untouched. The key array and view-id array
	 * pair up by index, so ProductName goes to i_s_pl_tv_proname and ShowPrice to
	 * i_s_pl_tv_proprice. Rows need those keys, and myClearData fills them for server rows.
	 */
	private void setAdapter_productList(List<JsonMap<String, Object>> data) {
		data_showProductList = data;
		if (data_showProductList != null) {
			adapter_showProductList = new ShoppingCartAdapter(this,
					data_showProductList,
					R.layout.item_shoppingcart_product_list, new String[] {
							"ProductPic", "ProductName", "ProductId",
							"ImageView", "Amount", "ShowPrice" }, new int[] {
							R.id.i_s_pl_aiv_pic, R.id.i_s_pl_tv_proname,
							R.id.i_s_pl_tv_prono, R.id.imageView1,
							R.id.i_s_pl_tv_pronum, R.id.i_s_pl_tv_proprice },
					R.drawable.img_def_product, changeProNumCallBack);
			lmlv_productList.setAdapter(adapter_showProductList);
			flustZongJia();
			// Tells the main screen to refresh its cart item count after every rebind.
			getMyApplication().getMain().flushShoppingCatrProCount(true);
		}
	}

	// 跳转至商城页
	public void goShopping(View v) {
		getMyApplication().getMain().getTabHost().setCurrentTab(0);
	}

	// 全选
	public void quanXuan(View v) {
		// Toggles between all and none. If every row is already in the adapter's selected list,
		// that list is cleared and all flags go false; otherwise every flag goes true, so 3 rows
		// with 2 selected become all selected. When selecting all, only the rows' flags are set
		// here, and nothing is added to the adapter's selected list in this method.
		if (adapter_showProductList != null) {
			boolean isSelectAll;
			if (adapter_showProductList.getCount() == adapter_showProductList
					.getSelectData().size()) {
				isSelectAll = false;
				adapter_showProductList.getSelectData().clear();
			} else {
				isSelectAll = true;

			}
			for (JsonMap<String, Object> data : data_showProductList) {
				data.put("select", isSelectAll);
			}
			ib_quanxuan
					.setImageResource(isSelectAll ? R.drawable.shopping_select_allyes
							: R.drawable.shopping_select_allno);
			for (JsonMap<String, Object> data : data_showProductList) {
				data.put("select", isSelectAll);
			}
			adapter_showProductList.notifyDataSetChanged();
			flustZongJia();
		}
	}

	// 商品列表项点击
	public void shoppingCartOnItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			ImageView iv_select = (ImageView) view
					.findViewById(R.id.i_s_iv_xuanze);
			// Position indexes data_showProductList directly. The flag is flipped, stored back on
			// the row and mirrored into the adapter's selected list by position, so the two stay
			// in step.
			boolean select = data_showProductList.get(position).getBoolean(
					"select");
			if (!select) {
				select = true;
			} else {
				select = false;
			}

			iv_select
					.setImageResource(select ? R.drawable.shopping_select_allyes
							: R.drawable.shopping_select_allno);
			data_showProductList.get(position).put("select", select);
			if (select) {
				adapter_showProductList.addSelectData(position);
			} else {
				adapter_showProductList.removeSelectData(position);
			}
			// The select-all icon shows selected only when the selected count equals the row
			// count, for example 4 of 4.
			if (adapter_showProductList.getCount() == adapter_showProductList
					.getSelectData().size()) {
				ib_quanxuan.setImageResource(R.drawable.shopping_select_allyes);
			} else {
				ib_quanxuan.setImageResource(R.drawable.shopping_select_allno);
			}
			flustZongJia();
		} catch (Exception e) {

		}
	}

	/**
	 * One callback serves all four requests, and getWhat picks the branch. The progress dialog is
	 * closed after any response, whether ok or not.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(final GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (entity.getWhat() == what_addToUserCart) {
					// The local cart is emptied as soon as the upload succeeds at the transport
					// level, before the response code is checked. The next onResume therefore
					// takes the server path.
					getMyApplication().getShoppingCartNoUser().clear();
					if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingActivity.this,
							entity.getInfo())) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						for (JsonMap<String, Object> row : data) {
							row.put("select", true);
						}
						myClearData(data);
						// Rows are appended to the signed-in cart here, whereas the flush branch
						// clears that cart first.
						getMyApplication().getShoppingCartHasUser()
								.addAll(data);
						setAdapter_productList(data);
					}
				} else if (entity.getWhat() == what_flushUserCart) {
					if (ShowGetDataError.isOK(ShoppingActivity.this,
							entity.getInfo())) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						for (JsonMap<String, Object> row : data) {
							row.put("select", true);
						}
						// myClearData must run before binding so the adapter finds ProductName,
						// Amount and ShowPrice.
						myClearData(data);
						getMyApplication().getShoppingCartHasUser().clear();
						getMyApplication().getShoppingCartHasUser()
								.addAll(data);
						setAdapter_productList(data);
					}
				} else if (entity.getWhat() == what_updataProNumber) {
					// The amount has already been applied locally in onNumChange before this
					// request, so nothing further is done with the response.
					if (ShowGetDataError.isOK(ShoppingActivity.this,
							entity.getInfo())) {

					}
				} else if (entity.getWhat() == what_deleteProNumber) {
					if (ShowGetDataError.isOkAndCodeIsNot1(
							ShoppingActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						myClearData(data);
						getMyApplication().getShoppingCartHasUser().remove(
								data);
						// Calling onResume reloads the cart from its source so the deleted rows
						// disappear from the list.
						onResume();
					}
				}
			} else {
				// A failed request shows the network error, whatever its what code.
				ShowGetDataError.showNetError(ShoppingActivity.this);
			}
			cancelProgress();
		}
	};
	// 添加至服务器购物车
	private final int what_addToUserCart = 1;
	// 显示服务器购物车
	private final int what_flushUserCart = 2;
	// 更新服务器商品数量
	private final int what_updataProNumber = 3;
	/**
	 * Request codes 1 to 4 are distinct so the shared callback can tell responses apart, and each
	 * getData_ method sets one of them with setWhat.
	 */
	private final int what_deleteProNumber = 4;

	/**
	 * Uploads every local row in the shape the server expects. ProductId falls back to Id when
	 * absent, and each entry repeats the stored user name. The response is handled by the
	 * what_addToUserCart branch.
	 */
	private void getData_addToUserCart() {
		showProgress();
		List<Map<String, Object>> scInfo = new ArrayList<Map<String, Object>>();
		for (JsonMap<String, Object> jm : getMyApplication()
				.getShoppingCartNoUser()) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("ProductId", jm.getStringNoNull("ProductId",
					jm.getStringNoNull("Id")));
			m.put("ProductSaleName", jm.getStringNoNull("ProductName"));
			m.put("speStr", jm.getStringNoNull("speStr"));
			m.put("Amount", jm.getStringNoNull("Amount"));
			m.put("UserAccount", MyActivity.sp.getString("name", ""));
			scInfo.add(m);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userShoppingCartList");
		params.put("userAccount", MyActivity.sp.getString("name", ""));
		params.put("ShoppingCartList", scInfo);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/AddShoppingCartByUserAccount");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_addToUserCart);
		getDataUtil.getData(queue);
	}

	/**
	 * Fetches the signed-in user's cart; the flush branch then replaces the application's
	 * signed-in list with the result.
	 */
	private void getData_fulshUserCart() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userAccount");
		params.put("userName", MyActivity.sp.getString("name", ""));

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_flushUserCart);
		getDataUtil.getData(queue);
	}

	/**
	 * Sends the new Amount for one server cart row Id as a string. It is called from onNumChange
	 * after the row has already been updated.
	 */
	private void getData_updataProNumber(String id, String num) {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "updateAmount");
		params.put("Id", id);
		params.put("Amount", num);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/UpdateShoppingCartAmountById");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_updataProNumber);
		getDataUtil.getData(queue);
	}

	/**
	 * Opens a confirm dialog. The button labelled Cancel is the positive one and does nothing; the
	 * one labelled Ensure is the negative one and performs the delete.
	 */
	private View.OnClickListener getData_deleteToUserCart = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ShoppingActivity.this);
			builder.setTitle(R.string.shopping_prompt);
			builder.setMessage(R.string.shopping_confirm_delete);
			builder.setPositiveButton(R.string.Cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});

			builder.setNegativeButton(R.string.Ensure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							showProgress();
							// 未登录用户删除购物车
							List<JsonMap<String, Object>> weidenglu = getMyApplication()
									.getShoppingCartNoUser();
							// The rows to delete are the adapter's selected rows, matched against
							// the local cart by Id.
							List<JsonMap<String, Object>> scInfo = adapter_showProductList
									.getSelectData();
							// A signed-out user deletes locally: every local row whose Id matches
							// any selected row is removed, and onResume redraws without a server
							// call.
							if("".equals(MyActivity.sp.getString("name", ""))){
								for (int i = 0; i < weidenglu.size(); i++) {
									for (int j = 0; j < scInfo.size(); j++) {
										if(weidenglu.get(i).getStringNoNull("Id").equals(scInfo.get(j).getStringNoNull("Id"))){
											weidenglu.remove(i);
											// 删除后当前下标指向下一项，需重新检查
											i--;
											break;
										}
									
									}
								}
								onResume();
								cancelProgress();
								return;
							}
							// With nothing selected, no request is sent.
							if (scInfo.size() == 0) {
								cancelProgress();
								return;
							}
							//登录用户删除购物车
							Map<String, Object> params = new HashMap<String, Object>();
							for (JsonMap<String, Object> jsonMap : scInfo) {
								shoppId = jsonMap.getStringNoNull("Id") + ","
										+ shoppId;
							}
							// Each id is put in front of the previous string, so ids A then B give
							// "B,A," and cutting at the last comma leaves "B,A" (starting from an
							// empty shoppId). An empty scInfo has returned above, so there is
							// always a comma.
							shoppId = shoppId.substring(0,
									shoppId.lastIndexOf(","));
							params.put("Params_key", "shoppingId");
							// The server receives all ids together as one comma-separated SptrId
							// value.
							params.put("SptrId", shoppId);
							GetDataQueue queue = new GetDataQueue();
							queue.setActionName("/ShoppingCartWebService.asmx/DeleteShoppingCart");
							queue.setCallBack(callBack);
							queue.setParamsNoJson(params);
							queue.setWhat(what_deleteProNumber);
							getDataUtil.getData(queue);
						}
					});
			builder.show();
		}
	};

	/**
	 * Records an analytics event, then requires a selection and a signed-in user before checking
	 * product areas and opening the order screen.
	 */
	private View.OnClickListener quJieSuanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(ShoppingActivity.this, "ToSettleAccounts");
			if (adapter_showProductList != null) {
				if (adapter_showProductList.getSelectData().size() == 0) {
					toast.showToast(R.string.shopping_noselectpro);
				} else if ("".equals(MyActivity.sp.getString("name", ""))) {
					toast.showToast(R.string.shopping_nologin);
					Intent intent = new Intent(ShoppingActivity.this,
							UserLoginActivity.class);
					startActivity(intent);
				} else {
					// Each selected row is copied into a plain map, including ProductSKU_Id and
					// Id, and the list is later serialized to JSON as msg2.
					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					for (JsonMap<String, Object> map : adapter_showProductList
							.getSelectData()) {
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("ProductId", map.getStringNoNull("ProductId"));
						m.put("ProductSaleName",
								map.getStringNoNull("ProductName"));
						m.put("speStr", map.getStringNoNull("speStr"));
						m.put("ProductSKU_Id",
								map.getStringNoNull("ProductSKU_Id"));
						m.put("Amount", map.getStringNoNull("Amount"));
						m.put("UserAccount", MyActivity.sp.getString("name", ""));
						m.put("Id", map.getStringNoNull("Id"));
						data.add(m);
					}
					JsonMapOrListJsonMap2JsonUtil<String, Object> util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
					// 判断是否只有一个购物区的商品
					Boolean hasConsumeArea = false, hasGiftArea = false, hasExchangeArea = false, mixedAreas = false;
					// Only the three named areas set flags; any other ProductArea value sets none.
					for (int i = 0; i < adapter_showProductList.getSelectData()
							.size(); i++) {
						productArea = adapter_showProductList.getSelectData()
								.get(i).getStringNoNull("ProductArea");
						if (productArea.equals("消费区")) {
							hasConsumeArea = true;
						}
						if (productArea.equals("赠送区")) {
							hasGiftArea = true;
						}
						if (productArea.equals("换购区")) {
							hasExchangeArea = true;
						}
					}
					// Any two flags set mark the selection as mixed. For example, consume rows
					// plus exchange rows trip the last check and block checkout, while two rows
					// both in the gift area do not.
					if (hasConsumeArea && hasGiftArea && hasExchangeArea) {
						mixedAreas = true;
					}
					if (hasConsumeArea && hasGiftArea) {
						mixedAreas = true;
					}
					if (hasGiftArea && hasExchangeArea) {
						mixedAreas = true;
					}
					if (hasConsumeArea && hasExchangeArea) {
						mixedAreas = true;
					}
					if (mixedAreas) {
						toast.showToast("消费区/换购区/赠送区的商品请单独结算");
					} else {
						// The order screen receives the adapter's total price, the JSON items, the
						// age rebate, the percent and productArea as msg1 to msg5.
						intent = new Intent(ShoppingActivity.this,
								ShoppingAddOrderActivity.class);
						intent.putExtra("msg1",
								adapter_showProductList.getTotlePrice());
						intent.putExtra("msg2", util.listJsonMap2Json(data));
						intent.putExtra("msg3",
								adapter_showProductList.getAgeRebatePrice());
						intent.putExtra("msg4",
								adapter_showProductList.getPercent());
						intent.putExtra("msg5", productArea);
						startActivity(intent);
					}
				}
			}
		}
	};

	/**
	 * Applies a quantity change to one row, then pushes it to the server, redraws the list, and
	 * refreshes the footer and the main screen's count.
	 */
	private ShoppingCartAdapter.IChangeProNumCallBack changeProNumCallBack = new ShoppingCartAdapter.IChangeProNumCallBack() {

		@Override
		public void onNumChange(JsonMap<String, Object> data, int position,
				int isJia, int shoppingNum) {
			String id = data.getStringNoNull("Id");
			int num = data.getInt("Amount");
			// isJia 1 adds one up to a cap of 999, -1 subtracts one but never goes below 1, and 2
			// takes shoppingNum as typed (1..999, the dialog field holds three digits). For example, pressing plus at 999 keeps
			// 999.
			switch (isJia) {
			case 1:
				if (num < 999) {
					num = num + 1;
				}
				break;
			case -1:
				if (num > 1) {
					num = num - 1;
				}
				break;
			case 2:
				num = shoppingNum;
				break;
			}
			// The row is updated before the server call, so the screen shows the new amount
			// whatever the response. Any other isJia value leaves num at the current amount and
			// still sends the update.
			data.put("Amount", num);
			getData_updataProNumber(id, "" + num);
			adapter_showProductList.notifyDataSetChanged();
			flustZongJia();
			getMyApplication().getMain().flushShoppingCatrProCount(true);
		}
	};

	/**
	 * Maps server row fields onto the keys the adapter binds: ProductName copies ProductSaleName,
	 * Amount defaults to "1" when missing, and ShowPrice takes ProductPrice or "0.00".
	 */
	private void myClearData(List<JsonMap<String, Object>> data) {
		for (JsonMap<String, Object> jsonMap : data) {
			jsonMap.put("ProductName",
					jsonMap.getStringNoNull("ProductSaleName"));
			jsonMap.put("Amount", jsonMap.getStringNoNull("Amount", "1"));
			jsonMap.put("ShowPrice",
					jsonMap.getStringNoNull("ProductPrice", "0.00"));
		}
	}

}
