/*
 * Search screen for one shop: lists the shop's product categories and starts keyword searches
 * scoped to that shop. onCreate installs an Enter-key listener on the keyword box, reads the shop
 * id from msg1 and requests the category list. callBack checks the request code and builds the
 * adapter only when rows come back. Tapping a category opens ProductListActivity in shop mode. The
 * Enter key and OnSearch both open SeachActivity with the same four extras once the keyword is
 * non-empty.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 搜索商家内部
 *
 */
public class ProductShopInfoSearchActivity extends MyActivity {

	private final String TAG = this.getClass().getSimpleName();
	@ViewInject(id = R.id.shopinfo_search_et_keybod)
	private EditText et_keybod;

	/**
	 * The itemClick value must match the name of the public method ItemClickSearch.
	 */
	@ViewInject(id = R.id.shopinfo_search_lmlv_searchproducts, itemClick = "ItemClickSearch")
	private MyLoadMoreListView lmlv_searchproducts;

	/**
	 * Read from msg1 in onCreate; it is sent as storeID and passed on to both the search and the
	 * category list screens.
	 */
	private String ShopId;// 商家ID

	private final int what_ShopTypeContents = 111;

	private SimpleAsyImgAdapter adapter;

	/**
	 * Stays null until a non-empty category list arrives; ItemClickSearch indexes into it.
	 */
	List<JsonMap<String, Object>> data_list;

	String[] name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info_shopinfo_search);
		et_keybod.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter is handled, so one press starts one search and
				// not two.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// 先隐藏键盘
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// The keyboard is hidden using the window token of whichever view currently
					// has focus.
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// A blank or all-space keyword shows a hint instead of searching.
					if (TextUtils.isEmpty(et_keybod.getText().toString().trim())) {
						toast.showToast(R.string.search_keybod_isnull);
					} else {
						// 然后跳转
						Intent intent = new Intent(ProductShopInfoSearchActivity.this, SeachActivity.class);
						// msg1 "Shop" sets the search scope, msg2 carries the shop id, msg3 is
						// empty and msg4 is the trimmed keyword.
						intent.putExtra("msg1", "Shop");
						intent.putExtra("msg2", ShopId);
						intent.putExtra("msg3", "");
						intent.putExtra("msg4", et_keybod.getText().toString().trim());
						startActivity(intent);

					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it normally.
				return false;
			}
		});
		ShopId = getIntent().getStringExtra("msg1");
		getData_ShopTypeContents();
	}

	// 获取商家类别数据
	private void getData_ShopTypeContents() {
		Map<String, Object> params = new HashMap<String, Object>();

		GetDataQueue queue = new GetDataQueue();

		params.put("Params_key", "ShopVendorID");
		params.put("storeID", ShopId);

		queue.setActionName("/ShopWebService.asmx/ShopTypeContents");
		queue.setParamsNoJson(params);
		queue.setWhat(what_ShopTypeContents);
		queue.setCallBack(callBack);

		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(ProductShopInfoSearchActivity.this, entity.getInfo())) {
					// Only responses carrying the category request code build the list.
					if (what_ShopTypeContents == entity.what) {
						List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),
								"Info");
						// An empty or missing Info list leaves the list view as it was.
						if (data != null && data.size() > 0) {
							setadapter(data);
						}
					}

				}

			} else {
				// Only network failures show an error here; a server-reported failure produces
				// nothing further in this callback.
				ShowGetDataError.showNetError(ProductShopInfoSearchActivity.this);

			}
		}

		private void setadapter(List<JsonMap<String, Object>> data) {

			data_list = data;

			// Binds each category's ShopTypeName to the name view of the row layout.
			adapter = new SimpleAsyImgAdapter(ProductShopInfoSearchActivity.this, data_list,
					R.layout.item_product_searchproduct, new String[] { "ShopTypeName" },
					new int[] { R.id.item_searchproduct_name }, 0);

			lmlv_searchproducts.setAdapter(adapter);
		}
	};

	public void ItemClickSearch(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(ProductShopInfoSearchActivity.this, ProductListActivity.class);

		// ProductListActivity reads these as title, category id, vendor id and mode; the non-empty
		// msg4 "Shop" makes it query the shop search action with this shop id.
		intent.putExtra("msg1", data_list.get(position).getStringNoNull("ShopTypeName"));
		intent.putExtra("msg2", data_list.get(position).getStringNoNull("ShopTypeID"));
		intent.putExtra("msg3", ShopId);
		intent.putExtra("msg4", "Shop");
		startActivity(intent);

	}

	/**
	 * Same blank-keyword check and the same extras as the Enter-key path.
	 */
	public void OnSearch(View v) {

		if (TextUtils.isEmpty(et_keybod.getText().toString().trim())) {
			toast.showToast(R.string.search_keybod_isnull);
		} else {
			Intent intent = new Intent(ProductShopInfoSearchActivity.this, SeachActivity.class);
			intent.putExtra("msg1", "Shop");
			intent.putExtra("msg2", ShopId);
			intent.putExtra("msg3", "");
			intent.putExtra("msg4", et_keybod.getText().toString().trim());
			startActivity(intent);

		}

	}

	public void OnBack(View v) {
		finish();
	}
}
