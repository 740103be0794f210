/*
 * Shows a paged grid of giving-area products under a banner, and both come from the web service
 * through one shared callback. onCreate requests the banner and wires pull-to-refresh, while
 * onResume requests page 1 until a non-empty list has been stored. Every response arrives at
 * callBack, which tells the two requests apart by their what code and then either sets up the
 * banner or passes the product page to setAdatper_give. currentPage is shared by the pull
 * handlers, the request and setAdatper_give: it counts up from 1 and becomes -1 once a later page
 * comes back empty.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.GiveAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.GridViewNoScroll;

public class GiveActivity extends MyActivity {

	@ViewInject(id = R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullRefreshScrollView;
	
	@ViewInject(id = R.id.give_img_banner)
	private ImageView iv_banner;
	@ViewInject(id = R.id.img_back, click="back")
	private ImageView ivback;
	
	@ViewInject(id = R.id.i_gv_product)
	private GridViewNoScroll gv_product;

	@ViewInject(id = R.id.activity_give)
	private RelativeLayout activity_bg;
	@ViewInject(id = R.id.top_btn)
	private Button toTopBtn;
	private GiveAdapter adapter_give;
	private List<JsonMap<String, Object>> data_give;
	/**
	 * Page number of the last product request, starting at 1; setAdatper_give sets it to -1 when a
	 * later page is empty, and the pull-up handler then stops requesting.
	 */
	private int currentPage = 1;
	private String refresh;
	/**
	 * Banner target built by the title response; while no banner entry has qualified it stays null
	 * and tapping the banner does nothing.
	 */
	private Intent intent;
	private String mTitle;
	private String plateInfoId;
	/**
	 * Request codes put on each queue with setWhat and read back as entity.what, so the single
	 * shared callback can route each response to the right branch.
	 */
	private final int what_give = 0;
	private final int what_title = 1;
	/**
	 * Receives both the product-page and the banner responses; every branch ends by hiding the
	 * progress indicator.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack()

	{
		List<JsonMap<String, Object>> data_title;

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Ends the pull indicator on every response, success or failure, because each pull
			// starts exactly one request.
			mPullRefreshScrollView.onRefreshComplete();
			if (entity.isOk()) {
				if (entity.what == what_give) {
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(),
									"Info");
					if (data.size() == 0) {
						setAdatper_give(data);
					} else {
						setAdatper_give(data);
					}
				} else if (entity.what == what_title) {
					data_title = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(),
									"Info");
					// Every entry with an empty LinkUrl overwrites the image, the background and
					// the intent, so the last such entry in the list is the one shown and opened.
					for (int i = 0; i < data_title.size(); i++) {

						if (data_title.get(i).getStringNoNull("LinkUrl")
								.equals("")) {
							ImageLoader.getInstance().displayImage(
									data_title.get(i).getStringNoNull("Path"),
									iv_banner);
							// parseColor throws on a missing or malformed color string; the
							// exception is ignored and the layout keeps its current background.
							try {
								activity_bg.setBackgroundColor(Color
										.parseColor(data_title.get(i)
												.getStringNoNull(
														"Background_Color")));
							} catch (Exception e) {
							}
							intent = new Intent(GiveActivity.this,
									ProductAdvertisListActivity.class);
							intent.putExtra("msg1", data_title.get(i)
									.getStringNoNull("Title"));
							intent.putExtra("msg2", data_title.get(i)
									.getStringNoNull("PlateInfoId"));

						}

					}
					
					// The listener reads the intent field at click time, so it opens whatever
					// target the latest banner response left there.
					iv_banner.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (intent != null)
								startActivity(intent);
						}
					});
					
				}
			} else {
				ShowGetDataError.showNetError(GiveActivity.this);
			}
			// Hides the progress shown by getDate_give and runs after either request type.
			cancelProgress();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_give);

		// The banner is requested once per creation, while the product list is driven by onResume.
		getDate_title();

		refresh = (String) getText(R.string.unlinkrefresh);
		mPullRefreshScrollView.setPullLabel(
				getString(R.string.refresh_load_more),
				PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setPullLabel(getString(R.string.pull_load_more),
						PullToRefreshBase.Mode.PULL_FROM_END);
		if (mPullRefreshScrollView != null) {
			toTopBtn.setVisibility(View.VISIBLE);
			toTopBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posting queues the scroll behind pending layout work on the view, so
					// fullScroll measures the current content height.
					mPullRefreshScrollView.post(new Runnable() {

						@Override
						public void run() {
							mPullRefreshScrollView
									.getRefreshableView().fullScroll(View.FOCUS_UP);
						}
					});
				}
			});
		}

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (-1 != currentPage) {
							currentPage += 1;
							getDate_give(currentPage + "");
						}
					}
				});
		// A pull from the top reloads page 1. A pull from the bottom asks for the next page unless
		// currentPage is -1; for example, after pages 1 and 2 have loaded, a pull up requests "3".
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						currentPage = 1;
						getDate_give(currentPage + "");

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (-1 != currentPage) {
							currentPage += 1;
							getDate_give(currentPage + "");
						}

					}
				});

	}

	public void back(View v) {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setAdatper_give stores the list only when a page has items, so an empty first page
		// leaves data_give null and the next resume asks for page 1 again.
		if (data_give == null) {
			getDate_give("1");
		} else if (data_give.size() == 0) {
			getDate_give("1");
		}
	}

	/**
	 * Page 1 replaces the list and builds a new adapter, later pages are appended in place, and an
	 * empty page either ends paging or shows a no-data toast.
	 */
	private void setAdatper_give(List<JsonMap<String, Object>> data_give) {
		if (data_give.size() != 0 && data_give != null) {
			if (data_give.size() != 0 || data_give != null) {
				if (1 == currentPage) {
					// The field and the new adapter share this one list object, which is what lets
					// later pages be appended without rebuilding the adapter.
					this.data_give = data_give;
					adapter_give = new GiveAdapter(this, data_give,
							R.layout.item_give,

							new String[] { "Path" },
							new int[] { R.id.ai_give },
							R.drawable.img_def_product);
					gv_product.setAdapter(adapter_give);
					adapter_give.notifyDataSetChanged();
					// The click listener reads the field at click time, so appended items resolve
					// by position too; it passes title, product id, subtitle, price and discount
					// as msg1 to msg5.
					gv_product
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											GiveActivity.this,
											ProductInfoActivity.class);
									intent.putExtra(
											"msg1",
											GiveActivity.this.data_give.get(position).getString(
													"Title"));
									intent.putExtra(
											"msg2",
											GiveActivity.this.data_give.get(position).getString(
													"ProductId"));
									intent.putExtra("msg3", GiveActivity.this.data_give
											.get(position).getString(
													"Title2"));
									intent.putExtra("msg4", GiveActivity.this.data_give
											.get(position).getStringNoNull(
													"Price"));
									intent.putExtra(
											"msg5",
											GiveActivity.this.data_give.get(position)
													.getStringNoNull(
															"ProductZheKou"));
									startActivity(intent);
								}
							});
				} else {
					// Later pages go into the same list the adapter holds, so notifyDataSetChanged
					// is enough to show them.
					for (JsonMap<String, Object> jmap : data_give) {
						this.data_give.add(jmap);
					}
					adapter_give.notifyDataSetChanged();
				}
			}
		} else {
			// An empty page after the first ends paging; an empty first page only shows the fixed
			// no-data message and keeps currentPage at 1.
			if (1 != currentPage) {
				// -1 marks that there are no more pages to load
				currentPage = -1;
				toast.showToast(getString(R.string.no_more_data));
				// Disabling the mode stops pulls in both directions, and no code in this activity
				// turns it back on.
				mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				toast.showToast("暂无数据!");
			}
		}
	}

	/**
	 * Requests one product page of 10 items, with the page number passed as a string; the response
	 * goes to callBack under what_give.
	 */
	private void getDate_give(String currentPage) {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("currentPage", currentPage);
		params.put("pageSize", "10");
		params.put("searchKey", "");

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx" + "/"
				+ "GetMobileGivingArea");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_give);
		getDataUtil.getData(queue);
	}

	/**
	 * Requests the banner entries for the fixed area type under what_title; no progress is shown
	 * here, though callBack still calls cancelProgress.
	 */
	private void getDate_title() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");

		params.put("areaType", "赠送区");

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx" + "/"
				+ "GetThreeRegionalImage");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_title);
		getDataUtil.getData(queue);
	}

}
