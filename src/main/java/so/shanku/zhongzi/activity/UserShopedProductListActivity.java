/*
 * Shows the user's purchased products in a list that pages automatically. Each response's "Info"
 * array either becomes a new adapter when no page has been loaded yet, or is appended to the
 * existing list. Page number and size come from the list view, both on first load and when it asks
 * for more. A row tap opens the product details. The adapter's comment button opens the comment
 * screen for result code 1, and when that screen returns the list is cleared and fetched again.
 */
package so.shanku.zhongzi.activity;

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
import so.shanku.zhongzi.adapter.HasClickAdapter;
import so.shanku.zhongzi.adapter.UserShopedProductListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

public class UserShopedProductListActivity extends AymActivity{
	/**已购农资列表*/
	@ViewInject(id=R.id.u_s_p_l_lmlv_productlist,itemClick="pruductItemClick")
	private MyLoadMoreListView lmlv_pruductList;
	/**商品列表*/
	private BaseAdapter adapter_pruductList;
	/**农资商品数据*/
	private List<JsonMap<String, Object>> data_pruductList;
	/**农资商品*/
	private final int what_getPrductList = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_shoped_product_list);
		initActivityTitle(R.string.user_shoped_product_list_title, true);
		lmlv_pruductList.setAutoLoadMore(true);
		lmlv_pruductList.openAutoCorrectCurrentPage(10);
		lmlv_pruductList.setLoadMoreDataListener(loadMoreDataListener);
		// First request, for the list's next page as the list reports it.
		getData_prductList();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 matches the comment screen launched from the adapter's button. The list is
		// unbound and reloaded so it shows data fetched after the comment.
		if(requestCode ==1){
			lmlv_pruductList.setAdapter(null);
			getData_prductList();
		}
	}

	/**
	 * 添加产品列表数据
	 * @param newData
	 */
	private void setAdapter_ProductList(List<JsonMap<String, Object>> newData) {
		// A current page of 0 means nothing is loaded yet, so a new adapter is bound over the new
		// list. The keys Path, ProductName and Price fill the picture, name and price views in
		// that order.
		if(lmlv_pruductList.getCurrentPage() == 0){
			data_pruductList = newData;
			adapter_pruductList = new UserShopedProductListAdapter(this,data_pruductList, 
					R.layout.item_user_shoped_product_list, new String[]{"Path","ProductName","Price"},
					new int[]{R.id.i_u_s_p_l_aiv_pic,R.id.i_u_s_p_l_tv_name,R.id.i_p_l_tv_price},
					R.drawable.img_def_product,R.id.i_u_s_p_l_iv_pingjia,clickListener);
			lmlv_pruductList.setAdapter(adapter_pruductList);
		}else{
			// The adapter holds this same list object, so appending to it and notifying makes the
			// new page's rows appear.
			data_pruductList.addAll(newData);
			adapter_pruductList.notifyDataSetChanged();
		}
	}

	/**
	 * 点击评价，跳转到添加评论页面
	 */
	private HasClickAdapter.ItemOneViewClickListener clickListener = new HasClickAdapter.ItemOneViewClickListener() {

		@Override
		public void onClick(View view, int position) {
			Intent intent  = new Intent(UserShopedProductListActivity.this, ProductAddCommentActivity.class);
			//产品名称
			intent.putExtra("msg1", data_pruductList.get(position).getString("ProductName"));
			//产品编号
			intent.putExtra("msg2", data_pruductList.get(position).getString("ProductNumber"));
			startActivityForResult(intent, 1);
		}
	};
	/**
	 * 跳转到农资商品详情页面
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	public void pruductItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent  = new Intent(UserShopedProductListActivity.this, ProductInfoActivity.class);
		//产品名称
		intent.putExtra("msg1", data_pruductList.get(position).getString("ProductName"));
		//产品编号
		intent.putExtra("msg2", data_pruductList.get(position).getString("ProductNumber"));

		startActivity(intent);
	}
	/**
	 * 获取农资商品数据
	 */
	private void getData_prductList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "productcomment");
		params.put("userName", sp.getString("name", ""));
		// The list view supplies the page to fetch and the page size, so first load and load-more
		// share this request.
		params.put("currentPage", lmlv_pruductList.getNextPage());
		params.put("pageSize", lmlv_pruductList.getPageSize());

		GetDataQueue que = new GetDataQueue();
		que.setActionName("/ProudctWebService.asmx/GetProductCommentByusername");
		que.setParamsNoJson(params);
		que.setWhat(what_getPrductList);
		que.setCallBack(callBack);
		getDataUtil.getData(que);
	}

	/**
	 * 商品列表数据回调
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOK(UserShopedProductListActivity.this,entity.getInfo())) {
					List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
					setAdapter_ProductList(data);
				}else{
					// Reports the failed load to the list view, both for a rejected response and
					// for a network failure.
					lmlv_pruductList.loadDataError();
				}
			}else{
				lmlv_pruductList.loadDataError();
				ShowGetDataError.showNetError(UserShopedProductListActivity.this);
			}
		}

	};

	/**
	 * 加载更多监听
	 */
	private MyLoadMoreListView.LoadMoreDataListener  loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {

		@Override
		public void loadMore() {

			// Load-more reuses the same request; the list view decides which page comes next.
			getData_prductList();
		}
	};
}
