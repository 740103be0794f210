/*
 * Lists exchange products in a paged grid with keyword search, fetched from the web service and
 * rendered by IndexGridViewAdapter2. Search input, pull-to-refresh and onResume all call
 * getDate_search, which sends searchKey and the page number. callBack hands each result to
 * setAdatper_tuijian, which either starts a new list on page 1 or appends a later page.
 * currentPage is shared by these paths: a search or a pull down resets it to 1, a pull up raises
 * it, and an empty later page sets it to -1 so that pull ups stop requesting.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.IndexGridViewAdapter2;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.FonsTextView;
import so.shanku.zhongzi.view.GridViewNoScroll;

public class GoldActivity extends MyActivity implements View.OnClickListener {

	@ViewInject(id = R.id.top)
	private LinearLayout ll_title;
	@ViewInject(id = R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullRefreshScrollView;
	@ViewInject(id = R.id.i_gv_product)
	private GridViewNoScroll gv_product;
	@ViewInject(id = R.id.top_btn)
	private Button toTopBtn;
	@ViewInject(id = R.id.et_keybod_1)
	private EditText etkeybod;
	@ViewInject(id = R.id.i_tv_lowprice_title)
	private FonsTextView tv_lowprice_title;
	private BaseAdapter adapter_tuijian;
	@ViewInject(id = R.id.ll_1)
	private LinearLayout ll_view1;
	private List<JsonMap<String, Object>> data_tuijian;
	private String refresh;
	/**
	 * Keyword sent with every page request; it keeps the last submitted search until another
	 * search replaces it.
	 */
	private String searchKey = "";
	private int currentPage = 1;
	private final int what_search = 0;
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack()

	{
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Ends the pull indicator for every response, because each pull that sends a request
			// relies on this call.
			mPullRefreshScrollView.onRefreshComplete();
			if (entity.isOk()) {
				if (entity.what == what_search) {
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(),
									"Info");
					// An empty first page is reported through the network-error message and leaves
					// the grid as it was; an empty later page goes on to setAdatper_tuijian, which
					// ends paging.
					if (data.size() == 0 && 1 == currentPage) {
						ShowGetDataError.showNetError(GoldActivity.this);

					} else {
						setAdatper_tuijian(data);
					}
				}

			} else {
				ShowGetDataError.showNetError(GoldActivity.this);
			}
			cancelProgress();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gold);

		refresh = (String) getText(R.string.unlinkrefresh);

		etkeybod.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down of Enter, so the matching key-up does not send a
				// second search.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// A blank or whitespace-only entry shows a toast and keeps the previous
					// keyword and page unchanged.
					if (etkeybod.getText().toString().trim().equals("")) {
						toast.showToast(R.string.search_keybod_isnull);
					} else {
						searchKey = etkeybod.getText().toString().trim();
						// A new keyword restarts at page 1, so its response replaces the grid
						// instead of being appended to the old results.
						currentPage = 1;
						getDate_search("" + currentPage);
					}
				}
				// Returning false leaves the key event to the EditText's own handling after the
				// search is sent.
				return false;
			}
		});
		mPullRefreshScrollView.setPullLabel(
				getString(R.string.refresh_load_more),
				PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setPullLabel(getString(R.string.pull_load_more),
						PullToRefreshBase.Mode.PULL_FROM_END);
		if (mPullRefreshScrollView != null) {
			toTopBtn.setVisibility(View.VISIBLE);
			toTopBtn.setOnClickListener(this);
		}

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (-1 != currentPage) {
							currentPage += 1;
							getDate_search(currentPage + "");
						}
					}
				});
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						currentPage = 1;
						getDate_search(currentPage + "");
						// Cleared after the request is sent; the page-1 response then stores the
						// loaded list in its place.
						data_tuijian = new ArrayList<JsonMap<String, Object>>();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (-1 != currentPage) {
							currentPage += 1;
							getDate_search(currentPage + "");
						} else {
							// No request is sent while currentPage is -1, so no callback would end
							// the pull; it is ended here instead.
							mPullRefreshScrollView.onRefreshComplete();
						}

					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics session for this screen, paired with the onPause call below.
		MobclickAgent.onResume(this);
		// Page 1 is fetched whenever no list is stored yet or the stored list is empty, for
		// example right after a pull down has cleared it.
		if (data_tuijian == null) {
			getDate_search("1");
		} else if (data_tuijian.size() == 0) {
			getDate_search("1");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Page 1 replaces the list and builds a new adapter, later pages are appended to it, and an
	 * empty later page ends paging.
	 */
	private void setAdatper_tuijian(List<JsonMap<String, Object>> data_tuijian) {
		if (data_tuijian.size() != 0 && data_tuijian != null) {
			if (data_tuijian.size() != 0 || data_tuijian != null) {
				if (1 == currentPage) {
					this.data_tuijian = data_tuijian;
					adapter_tuijian = new IndexGridViewAdapter2(this,
							data_tuijian, R.layout.item_index_gv_tuijian2,

							new String[] { "Path",
									"Title" },
							new int[] { R.id.i_i_aiv_rendian_pic,
									R.id.i_i_tv_rendian_name },
							R.drawable.img_def_product);
					gv_product.setAdapter(adapter_tuijian);
					adapter_tuijian.notifyDataSetChanged();
					// The listener reads the page-1 list it was created with, which is the same
					// object that later pages are appended to, so positions on appended rows
					// resolve as well.
					gv_product
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									double zhekou = data_tuijian.get(position).getDouble("ProductZheKou");
									double zongjia = data_tuijian.get(position).getDouble("Price");
									double zhekoujia = zongjia * zhekou/10;
									double chajia = zongjia - zhekoujia;
									Intent intent = new Intent(
											GoldActivity.this,
											ProductInfoActivity.class);
									intent.putExtra(
											"msg1",
											data_tuijian.get(position)
													.getString(
															"Title"));
									intent.putExtra(
											"msg2",
											data_tuijian.get(position)
													.getString(
															"ProductId"));
									intent.putExtra("msg3",
											data_tuijian.get(position)
													.getString(
															"Title2"));
									intent.putExtra("msg4",
											data_tuijian.get(position)
													.getStringNoNull(
															"Price"));
									intent.putExtra(
											"msg5",
											data_tuijian.get(position)
													.getStringNoNull(
															"ProductZheKou"));
									startActivity(intent);
								}
							});
				} else {
					// Appending in place to the adapter's list makes notifyDataSetChanged enough
					// to show the new page.
					for (JsonMap<String, Object> jmap : data_tuijian) {
						this.data_tuijian.add(jmap);
					}
					adapter_tuijian.notifyDataSetChanged();
				}
			}
		} else {
			if (1 != currentPage) {
				// -1 stops further pull-up requests; the pull mode stays enabled, so a pull down
				// still resets to page 1.
				currentPage = -1;
				toast.showToast(getString(R.string.no_more_data));
			}
		}
	}

	/**
	 * Sends the current searchKey with a page size of 10 under what_search; showProgress here is
	 * undone by cancelProgress in callBack.
	 */
	private void getDate_search(String currentPage) {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("currentPage", currentPage);
		params.put("pageSize", "10");
		params.put("searchKey", searchKey);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx" + "/"
				+ "GetMobileExchangeNew");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_search);
		getDataUtil.getData(queue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn:
			// Posting lets pending layout finish before scrolling to the top of the content.
			mPullRefreshScrollView.post(new Runnable() {
				@Override
				public void run() {
					mPullRefreshScrollView.getRefreshableView()
							.fullScroll(View.FOCUS_UP);
				}
			});
			break;

		default:
			break;
		}
	}
}
