/*
 * Shows a product's comments under four filter tabs. One service request fills the per-tab counts.
 * A second, paged request fills the comment list for the filter held in `currentType`. onCreate
 * reads the product id, sets up the auto-loading list, then sends the list request and the counts
 * request. Both replies arrive through the shared `callBack`, which routes them by their `what`
 * tag. A tab click refetches from the start only when the filter changes, and scrolling to the end
 * fetches and appends the next page.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import so.shanku.zhongzi.adapter.ProductCommentAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/*
 * 商品评论列表
 */
public class ProductInfoCommentListActivity extends AymActivity {
	/**
	 * Taken from the "msg2" extra and sent as "proId" in both the counts request and the list
	 * request.
	 */
	private String pruductId;// 商品id

	/**
	 * All four tab layouts send clicks to changeSelect, which tells them apart by view id.
	 */
	@ViewInject(click = "changeSelect", id = R.id.ll_comment_all)
	private LinearLayout ll_comment_all;
	@ViewInject(click = "changeSelect", id = R.id.ll_comment_ok)
	private LinearLayout ll_comment_ok;
	@ViewInject(click = "changeSelect", id = R.id.ll_comment_nook)
	private LinearLayout ll_comment_nook;
	@ViewInject(click = "changeSelect", id = R.id.ll_comment_no)
	private LinearLayout ll_comment_no;
	@ViewInject(id = R.id.p_i_c_tv_comment_bar_all)
	private TextView tv_bar_all;
	@ViewInject(id = R.id.p_i_c_tv_comment_bar_all_num)
	private TextView tv_bar_all_num;
	@ViewInject(id = R.id.p_i_c_tv_comment_bar_ok)
	private TextView tv_bar_ok;
	@ViewInject(id = R.id.p_i_c_tv_comment_bar_ok_num)
	private TextView tv_bar_ok_num;
	@ViewInject(id = R.id.p_i_c_tv_comment_bar_nook)
	private TextView tv_bar_nook;
	@ViewInject(id = R.id.p_i_c_tv_comment_bar_nook_num)
	private TextView tv_bar_nook_num;
	@ViewInject(id = R.id.p_i_c_tv_comment_bar_no)
	private TextView tv_bar_no;
	@ViewInject(id = R.id.p_i_c_tv_comment_bar_no_num)
	private TextView tv_bar_no_num;
	@ViewInject(id = R.id.p_i_c_lmlv_comment_list)
	private MyLoadMoreListView lmlv_comment;
	/**
	 * Filter value sent as "Grade": 0 for the all tab, 3 for ok, 2 for nook and 1 for no. It
	 * starts at 0, so the first load matches the all tab.
	 */
	private int currentType = 0;
	/**
	 * Rows behind adapter_comment. A first-page result replaces this list and later pages are
	 * appended to it.
	 */
	private List<JsonMap<String, Object>> data_comment;
	private BaseAdapter adapter_comment;

	/**
	 * Request tags set with setWhat; callBack switches on them to decide which view a reply
	 * updates.
	 */
	private final int what_info = 1;// 获取评论各种数据
	private final int what_list = 2;// 获取评论列表数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info_commentlist);
		pruductId = getIntent().getStringExtra("msg2");
		initActivityTitle(R.string.product_info_comment1, true);
		lmlv_comment.setAutoLoadMore(true);
		lmlv_comment.openAutoCorrectCurrentPage(10);
		lmlv_comment.setLoadMoreDataListener(loadMoreDataListener);
		lmlv_comment.setSelector(R.drawable.hide_listview_gridview_yellow_selector);
		// Both requests are sent at once and share callBack, so their replies may arrive in either
		// order.
		getData_CommentList(true);
		getData_CommentInfo();
	}

	/**
	 * 更新评论数量
	 * 
	 * @param data
	 */
	private void flushCommentInfo(JsonMap<String, Object> data) {
		// The grade is shown as a percentage and the other three values as plain counts; for
		// example ProductGrade 98 gives "( 98% )" and ProductGood 12 gives "( 12 )".
		String allNum = "( " + data.getStringNoNull("ProductGrade") + "% )";
		String okNum = "( " + data.getStringNoNull("ProductGood") + " )";
		String nookNum = "( " + data.getStringNoNull("ProductZP") + " )";
		String noNum = "( " + data.getStringNoNull("ProductCP") + " )";
		tv_bar_all_num.setText(allNum);
		tv_bar_ok_num.setText(okNum);
		tv_bar_nook_num.setText(nookNum);
		tv_bar_no_num.setText(noNum);
	}

	/**
	 * 更改评论筛选状态
	 * 
	 * @param v
	 */
	public void changeSelect(View v) {
		// Every tab is reset to gray first, so only the tapped tab ends up red whichever tab was
		// selected before.
		ll_comment_all.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		tv_bar_all.setTextColor(getResources().getColor(R.color.comment_text_gray));
		tv_bar_all_num.setTextColor(getResources().getColor(R.color.comment_text_gray));
		ll_comment_ok.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		tv_bar_ok.setTextColor(getResources().getColor(R.color.comment_text_gray));
		tv_bar_ok_num.setTextColor(getResources().getColor(R.color.comment_text_gray));
		ll_comment_nook.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		tv_bar_nook.setTextColor(getResources().getColor(R.color.comment_text_gray));
		tv_bar_nook_num.setTextColor(getResources().getColor(R.color.comment_text_gray));
		ll_comment_no.setBackgroundResource(R.drawable.layer_list_comment_bg_gray);
		tv_bar_no.setTextColor(getResources().getColor(R.color.comment_text_gray));
		tv_bar_no_num.setTextColor(getResources().getColor(R.color.comment_text_gray));
		switch (v.getId()) {
		case R.id.ll_comment_all:
			// Tapping the tab that is already active only recolours it, with no request, so the
			// loaded pages are kept.
			if (currentType != 0) {
				currentType = 0;
				getData_CommentList(true);
			}
			ll_comment_all.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			tv_bar_all.setTextColor(getResources().getColor(R.color.comment_text_red));
			tv_bar_all_num.setTextColor(getResources().getColor(R.color.comment_text_red));
			break;
		case R.id.ll_comment_ok:
			if (currentType != 3) {
				currentType = 3;
				getData_CommentList(true);
			}
			ll_comment_ok.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			tv_bar_ok.setTextColor(getResources().getColor(R.color.comment_text_red));
			tv_bar_ok_num.setTextColor(getResources().getColor(R.color.comment_text_red));
			break;
		case R.id.ll_comment_nook:
			if (currentType != 2) {
				currentType = 2;
				getData_CommentList(true);
			}
			ll_comment_nook.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			tv_bar_nook.setTextColor(getResources().getColor(R.color.comment_text_red));
			tv_bar_nook_num.setTextColor(getResources().getColor(R.color.comment_text_red));
			break;
		case R.id.ll_comment_no:
			if (currentType != 1) {
				currentType = 1;
				getData_CommentList(true);
			}
			ll_comment_no.setBackgroundResource(R.drawable.layer_list_comment_bg_red);
			tv_bar_no.setTextColor(getResources().getColor(R.color.comment_text_red));
			tv_bar_no_num.setTextColor(getResources().getColor(R.color.comment_text_red));
			break;
		}
	}

	/**
	 * 重新设置评论列表adapter
	 * 
	 * @param newData
	 */
	private void setAdapter_CommentList(List<JsonMap<String, Object>> newData) {
		// A current page of 0 is taken as a first page: a new adapter is built over newData; any
		// other page is appended to the existing list.
		if (lmlv_comment.getCurrentPage() == 0) {
			data_comment = newData;
			// Maps "Account_User" and "CommentInfo" to the user-name and content views, with
			// comment_user_default as the default user image.
			adapter_comment = new ProductCommentAdapter(this, data_comment, R.layout.item_product_info_comment,
					new String[] { "Account_User", "CommentInfo" }, new int[] { R.id.i_p_i_c_tv_uname,
							R.id.i_p_i_c_tv_content }, R.drawable.comment_user_default);
			lmlv_comment.setAdapter(adapter_comment);
		} else {
			// Appending assumes data_comment was set by an earlier first-page result.
			data_comment.addAll(newData);
			adapter_comment.notifyDataSetChanged();
		}
	}

	/**
	 * 获取评论各种数据
	 */
	private void getData_CommentInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "productId");
		params.put("proId", pruductId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetProCommentByProId");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_info);
		getDataUtil.getData(queue);
	}

	GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			List<JsonMap<String, Object>> data;
			// On a network failure the list is marked as failed and the network error is shown,
			// whichever request failed.
			if (entity.isOk()) {
				switch (entity.what) {
				case what_list:
					if (ShowGetDataError.isOK(ProductInfoCommentListActivity.this, entity.getInfo())) {
						data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						setAdapter_CommentList(data);
					} else {
						// The list reply is checked with isOK; a rejected reply marks the list
						// load as failed.
						lmlv_comment.loadDataError();
					}
					break;
				case what_info:
					// The counts reply uses a different check and fails quietly; only the first
					// "Info" row is used, and an empty list leaves the counts unchanged.
					if (ShowGetDataError.isOkAndCodeIsNot1(ProductInfoCommentListActivity.this, entity.getInfo())) {
						data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (data.size() > 0) {
							flushCommentInfo(data.get(0));
						}
					}
					break;

				default:
					break;
				}
			} else {
				lmlv_comment.loadDataError();
				ShowGetDataError.showNetError(ProductInfoCommentListActivity.this);
			}
		}
	};

	/**
	 * 获取评论列表数据
	 * 
	 * @param isClearAllData
	 *            是否清除原数据
	 */
	private void getData_CommentList(boolean isClearAllData) {
		// When starting over (first load or a new filter), the adapter is detached and the old
		// rows emptied so rows from the previous filter are not shown while the request is
		// pending.
		if (isClearAllData) {
			lmlv_comment.setAdapter(null);
			if (null != data_comment) {
				data_comment.clear();
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "productId");
		params.put("proId", pruductId);
		// Page number and page size come from the list view, so paging state lives in
		// lmlv_comment.
		params.put("currentPage", lmlv_comment.getNextPage());
		params.put("pageSize", lmlv_comment.getPageSize());
		params.put("Grade", currentType);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetProductCommentList");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_list);
		getDataUtil.getData(queue);
	}

	/**
	 * Called by the list when it loads more; fetches the next page for the current filter without
	 * clearing rows.
	 */
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
		@Override
		public void loadMore() {
			getData_CommentList(false);
		}
	};
}
