/*
 * Shows the logged-in user's followed products in a paged list that loads more on scroll, and lets
 * a long press remove one. Every onResume drops the adapter and requests a page numbered by the
 * list's getNextPage, and the load-more listener sends the same request for the following page.
 * One shared callback tells list replies from delete replies by their what code. A reply either
 * replaces the rows or is appended, depending on the list's current page. After a delete the list
 * is cleared and fetched again.
 */
package so.shanku.zhongzi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import so.shanku.zhongzi.adapter.ProductTypesListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

public class UserLikeProductListActivity extends AymActivity {

	/**
	 * The annotation binds the list view and sends item clicks and long clicks to the methods
	 * named here by string, so renaming those methods breaks both gestures.
	 */
	@ViewInject(id = R.id.u_l_p_l_lmlv_productlist, itemClick = "pruductItemClick", itemLongClick = "pruductItemLongClick")
	private MyLoadMoreListView lmlv_productList;

	/**
	 * After the first page this is the same list object given to the adapter, so later pages are
	 * appended in place and only a notify is needed.
	 */
	private List<JsonMap<String, Object>> data_productlist;
	private BaseAdapter adapter_productlist;
	/** 用户关注商品列表 */
	public static final int what_guangzhu = 1;
	/** 删除用户关注商品列表 */
	public static final int what_deleteUserLike = 2;
	/**
	 * Set by the delete dialog just before getData_deleteUserLike reads it as the request
	 * parameter.
	 */
	private String Id;
	/**
	 * Serves both requests. The progress indicator is cancelled at the end of every path,
	 * including network failure.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (entity.what == what_guangzhu) {
					if (ShowGetDataError.isOK(UserLikeProductListActivity.this,
							entity.getInfo())) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty page keeps any rows already shown and only shows a toast, for
						// example when load-more asks for a page past the last one.
						if (data.size() == 0) {
							toast.showToast(getString(R.string.toast_no_data));
						} else {
							setAdatper_userLikeProducts(data);
						}
					}
				} else if (entity.what == what_deleteUserLike) {
					toast.showToast(JsonParseHelper.getAttribute(
							entity.getInfo(), new String[] { "Msg" }));
					// The adapter is dropped before refetching, so the reply is built into a fresh
					// adapter whenever the list reports page 0.
					lmlv_productList.setAdapter(null);
					getData_userLikeProducts();
				}
			} else {
				ShowGetDataError
						.showNetError(UserLikeProductListActivity.this);
			}
			cancelProgress();
		}
	}; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_like_product_list);
		initActivityTitle(R.string.user_like_product_title, true);
		lmlv_productList.setAutoLoadMore(true);
		lmlv_productList.openAutoCorrectCurrentPage(10);
		lmlv_productList.setLoadMoreDataListener(loadMoreDataListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		lmlv_productList.setAdapter(null);
		getData_userLikeProducts();
	}

	/**
	 * No page number is passed in; getData_userLikeProducts reads the next page from the list each
	 * time.
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {
			getData_userLikeProducts();
		}
	};

	/**
	 * Position indexes data_productlist directly, so it must hold exactly the rows the adapter
	 * shows. Name, id and discount travel under the msg1, msg2 and msg5 extras.
	 */
	public void pruductItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(UserLikeProductListActivity.this,
				ProductInfoActivity.class);
		intent.putExtra("msg1", data_productlist.get(position).getString(
				"ProductName"));
		intent.putExtra("msg2", data_productlist.get(position).getString(
				"ProductId"));
		intent.putExtra("msg5", data_productlist.get(position).getString(
				"ProductZhekou"));
		startActivity(intent);
	}

	/**
	 * The Ensure button is registered as the negative button and runs the delete; the Cancel
	 * button only closes the dialog. Position is final so the listener can capture it.
	 */
	public void pruductItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.user_like_cancle_attention);
		builder.setMessage(R.string.user_like_confirm_cancle_attention);
		builder.setPositiveButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setNegativeButton(R.string.Ensure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Id = data_productlist.get(position)
								.getStringNoNull("Id");
						getData_deleteUserLike();
					}
				});
		builder.show();

	}

	/**
	 * Page 0 builds a new adapter over the reply. Any later page is added to the existing list,
	 * which assumes a page-0 reply arrived first.
	 */
	private void setAdatper_userLikeProducts(List<JsonMap<String, Object>> data) {
		if (lmlv_productList.getCurrentPage() == 0) {
			data_productlist = data;
			adapter_productlist = new ProductTypesListAdapter(
					UserLikeProductListActivity.this, data_productlist,
					R.layout.item_product_types_list,
					new String[] { "ProductName" },
					new int[] { R.id.tv_title },
					R.drawable.img_def_product, 10, null);
			lmlv_productList.setAdapter(adapter_productlist);
		} else {
			data_productlist.addAll(data);
			adapter_productlist.notifyDataSetChanged();
		}
	}

	private void getData_userLikeProducts() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		// The user name comes from the "name" preference that login stores, or an empty string if
		// it is absent.
		params.put("userName", sp.getString("name", ""));
		params.put("currentPage", lmlv_productList.getNextPage());
		params.put("pageSize", lmlv_productList.getPageSize());
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetUserAttentionByUsername");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_guangzhu);
		getDataUtil.getData(queue);
	}

	/**
	 * Removes the followed product by the record's own Id field, not by its ProductId.
	 */
	private void getData_deleteUserLike() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userAttention");
		params.put("Id", Id);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/DeleteUserAttentionById");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_deleteUserLike);
		getDataUtil.getData(queue);
	}
}
