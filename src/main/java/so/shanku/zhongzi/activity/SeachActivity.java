/*
 * Product search screen. The keyword comes from the edit box, from a tapped hot-search item, or
 * from a search key stored on the application. When the intent has no "msg1" extra, the query goes
 * to the general product-list service. Otherwise it goes to a shop search that uses "msg2" as
 * VendorID. Results are paged through MyLoadMoreListView: a new search clears the list and page
 * zero gets a fresh adapter, while later pages are appended to the same list. The sort bar's
 * callback stores type and isSequence and restarts the search, so every later request carries the
 * chosen order.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ProductTypesListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.LayoutProductList;
import so.shanku.zhongzi.view.MyLoadMoreListView;

public class SeachActivity extends MyActivity {
	private LayoutProductList sortBar;

	/**
	 * Sent as OrderType and Sequence; they stay at 0 and false until the sort bar reports a
	 * choice.
	 */
	private int type = 0;
	private boolean isSequence = false;

	@ViewInject(id = R.id.s_et_keybod)
	private EditText et_keybod;
	@ViewInject(id = R.id.s_btn_seach, click = "seach")
	private ImageButton ib_seach;
	
	LinearLayout ll_hot_search;

		@ViewInject(id = R.id.l_p_lmlv_hot_search, itemClick = "searchItemClick")
		private MyLoadMoreListView lmlv_hot_searchList;
		@ViewInject(id = R.id.l_p_lmlv_productsshow, itemClick = "pruductItemClick")
		private MyLoadMoreListView lmlv_pruductList;

		private BaseAdapter adapter_hot_searchList;
		private List<JsonMap<String, Object>> data_hot_searchList;
		private BaseAdapter adapter_pruductList;
		ArrayList<Map<String, Object>> data;
		private List<JsonMap<String, Object>> data_tuijian;

		/**
		 * Used as the hot-search list only when the screen opens without "msg1".
		 */
		private String[] hotsearch = { "水果", "纸巾", "洗面奶", "方便面", "饼干", "牛奶" };
		private List<JsonMap<String, Object>> data_pruductList;

		private final int what_F4List = 2;
		private final int what_getPrductList = 101;
	private	String intenttype;
	private String ShopId;
	private String ShopTypeID;
	private String keybody;

	
		
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = getLayoutInflater().inflate(R.layout.activity_seach,null);
		
	
		// sortBar, which sets type and isSequence, is added to s_ll_bottom before the view
		// is set as content.
		LinearLayout ll_bottom = (LinearLayout) v
				.findViewById(R.id.s_ll_bottom);
		// Hidden here and by every search path below.
		ll_hot_search = (LinearLayout) v.findViewById(R.id.hot_search);
		
		ll_hot_search.setVisibility(View.GONE);
		sortBar = new LayoutProductList(this);
		sortBar.setCallBack(sortCallBack);
	sortBar.setVisibility(View.GONE);
		ll_bottom.addView(sortBar);
		
		setContentView(v);
		lmlv_pruductList.setAutoLoadMore(true);
		lmlv_pruductList.openAutoCorrectCurrentPage(10);
		// Reaching the end of the list calls getData_prductList(false), which appends the next
		// page.
		lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);
		
		// Extras: "msg1" picks shop mode, "msg2" becomes VendorID, and "msg4" becomes the
		// application search key that onResume runs.
		intenttype=getIntent().getStringExtra("msg1");
		ShopId=getIntent().getStringExtra("msg2");
		ShopTypeID=getIntent().getStringExtra("msg3");
		keybody=getIntent().getStringExtra("msg4");
		 if(TextUtils.isEmpty(intenttype)){
			 try{
				 // Exceptions are swallowed, so a receiver that was never registered does not stop
				 // the screen from opening.
				 unregisterReceiver(goShoppingCartBroadcastReceiver);
		 }catch(Exception e){}
			 lmlv_hot_searchList.setAdapter(new ArrayAdapter(
						SeachActivity.this, R.layout.item_hote_item, hotsearch));
		 }else{
			 // Handing keybody to the application lets onResume fill the box and search with it.
			 getMyApplication().setSearchKey(keybody);
		 }

		 et_keybod.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Only the IME search action triggers a query; returning false leaves the
					// event to the default handling.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						if ("".equals(et_keybod.getText().toString())) {
							toast.showToast(R.string.search_keybod_isnull);
						} else {
							ll_hot_search.setVisibility(View.GONE);	
							sortBar.setVisibility(View.VISIBLE);
							getData_prductList(true);
						}
					}
					return false;
				}
			});
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The stored key is used once and then cleared, so a later resume reruns whatever text is
		// in the box.
		String key = getMyApplication().getSearchKey();
		if (!TextUtils.isEmpty(key)) {
			ll_hot_search.setVisibility(View.GONE);
			et_keybod.setText(key);
			lmlv_pruductList.setAdapter(null);
			seach(et_keybod);
			getMyApplication().setSearchKey(null);
			sortBar.setVisibility(View.VISIBLE);
			
		} else {
			// A non-empty box re-searches from the start on each resume, for example when
			// returning from a product page.
			if(!TextUtils.isEmpty(et_keybod.getText())){
				seach(et_keybod);
			
			}else{
				
				sortBar.setVisibility(View.GONE);
				ll_hot_search.setVisibility(View.GONE);
			}

		}
	}

	public void seach(View v) {
		if (TextUtils.isEmpty(et_keybod.getText())) {
			toast.showToast(R.string.search_keybod_isnull);
		} else {
			ll_hot_search.setVisibility(View.GONE);	
			sortBar.setVisibility(View.VISIBLE);
			getData_prductList(true);
		}
	}

	private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
		// Page zero means the first results since a clear, so a new adapter binds "SalesName" into
		// tv_title with the default product image. Later pages are added to data_pruductList,
		// which must already exist from page zero.
		if (lmlv_pruductList.getCurrentPage() == 0) {

			data_pruductList = newData;

			adapter_pruductList = new ProductTypesListAdapter(
					this,
					data_pruductList,
					R.layout.item_product_types_list,
					new String[] { "SalesName" },
					new int[] { R.id.tv_title },
					R.drawable.img_def_product, 13, null);
			lmlv_pruductList.setAdapter(adapter_pruductList);
		} else {
			data_pruductList.addAll(newData);
			adapter_pruductList.notifyDataSetChanged();
		}
	}

	// 商品列表点击
	public void pruductItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, ProductInfoActivity.class);
		// The tapped row's SalesName, ProductId and ProductZhekou go out as "msg1", "msg2" and
		// "msg5".
		intent.putExtra("msg1",
				data_pruductList.get(position).getString("SalesName"));
		intent.putExtra("msg2",
				data_pruductList.get(position).getString("ProductId"));
		intent.putExtra("msg5",
				data_pruductList.get(position).getString("ProductZhekou"));
		startActivity(intent);

	}

	// 热搜点击
	public void searchItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The tapped entry's text becomes the keyword before the normal search runs.
		et_keybod.setText(lmlv_hot_searchList.getItemAtPosition(position).toString());
		seach(view);
	}

	private void getData_prductList(boolean chearAllData) {
		// True for a new keyword or sort, which detaches the adapter and empties the rows; false
		// for load-more, which keeps them.
		if (chearAllData) {
			lmlv_pruductList.setAdapter(null);
			if (data_pruductList != null) {
				data_pruductList.clear();
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("OrderType", type);
		params.put("Sequence", isSequence);
		// Paging values come from the list view, so after a clear the request asks for whichever
		// page the view reports next.
		params.put("PageIndex", lmlv_pruductList.getNextPage());
		params.put("PageSize", lmlv_pruductList.getPageSize());
		params.put("KeyWords", et_keybod.getText().toString());
		params.put("StrCategoryIds", "");

		GetDataQueue queue = new GetDataQueue();
		// With no "msg1" it is a global search keyed by "conditions"; otherwise the shop search is
		// limited by VendorID and keyed by "ShopVendorID".
		if(TextUtils.isEmpty(intenttype)){
			
			params.put("Params_key", "conditions");
			queue.setActionName("/ProudctWebService.asmx/GetProductList");
		}else{
			params.put("VendorID", ShopId);
				params.put("Params_key", "ShopVendorID");
		queue.setActionName("/ShopWebService.asmx/ShopTypeSearchProduct");
		}
		queue.setParamsNoJson(params);
		queue.setWhat(what_getPrductList);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {

			if (entity.isOk()) {

					// The reply must pass ShowGetDataError.isOK before its "Info" array is read
					// into rows.
					if (ShowGetDataError
							.isOK(SeachActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty page goes to loadDataError instead of the adapter, so the rows
						// already shown stay.
						if (data.size() > 0) {
							setAdapter_ProductList(data);
						} else {
							lmlv_pruductList.loadDataError();
						}
					} else {
						lmlv_pruductList.loadDataError();
					}

			} else {
				lmlv_pruductList.loadDataError();
				ShowGetDataError.showNetError(SeachActivity.this);
			}
			// The progress indicator is cancelled after every outcome: success, empty page,
			// rejected reply or network failure.
			cancelProgress();
		}

	};

	private LayoutProductList.IFlushDataCallBack sortCallBack = new LayoutProductList.IFlushDataCallBack() {

		@Override
		public void fulshData(int type, boolean isSequence) {
			// Both values are stored before the refetch, because getData_prductList reads them
			// into OrderType and Sequence.
			SeachActivity.this.type = type;
			SeachActivity.this.isSequence = isSequence;
			getData_prductList(true);
		}
	};
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_prductList(false);
		}
	};
	public void OnBack(View v) {
		finish();
		Log.e("搜索","关闭");
	
	}
}
