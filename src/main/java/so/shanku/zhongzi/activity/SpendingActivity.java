/*
 * Shows a product grid for one shopping area together with a banner and background colour taken
 * from the server. Two requests share one callback, told apart by their what code: a one-off
 * banner request and a paged product request of 10 items per page filtered by searchKey. Pulling
 * down reloads page 1 and pulling up loads the next page, until an empty page sets currentPage to
 * -1. A popup menu of 16 categories sets searchKey and reloads page 1. onResume starts the first
 * load when nothing has been loaded yet.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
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
import so.shanku.zhongzi.view.MyGridView;

/**
 * 消费区界面
 */
public class SpendingActivity extends MyActivity {
	@ViewInject(id = R.id.i_gv_product)
	private GridViewNoScroll gv_product;
	/**
	 * Recreated for page 1 and appended to for later pages.
	 */
	private GiveAdapter adapter_give;
	private MenuGridViewAdapter adapter_menu;
	@ViewInject(id = R.id.top_btn)
	private Button toTopBtn;
	@ViewInject(click = "back", id = R.id.img_back)
	private ImageView ivback;
	@ViewInject(id = R.id.img_title)
	private ImageView iv_title;
	@ViewInject(id = R.id.img_banner)
	private ImageView iv_banner;
	@ViewInject(id = R.id.fl_bg)
	private FrameLayout frameLayout;
	@ViewInject(id = R.id.top)
	private RelativeLayout relativeLayout;
	@ViewInject(click = "menu", id = R.id.spend_menu)
	private ImageView iv_menu;
	@ViewInject(id = R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullRefreshScrollView;
	@ViewInject(id = R.id.rl_item)
	private RelativeLayout rl_item;
	@ViewInject(id = R.id.activity_spending)
	private RelativeLayout activity_bg;

	/**
	 * The grid, view and popup are rebuilt by initPopView each time the menu opens.
	 */
	private MyGridView menu_gv;
	private View popView;
	private PopupWindow popupwindow;
	/**
	 * Target opened by a banner tap; stays null until the banner reply contains an entry with an
	 * empty LinkUrl.
	 */
	private Intent intent;

	/**
	 * Starts empty and is sent unchanged until a menu item replaces it; the value is kept across
	 * paging, so later pages stay in the same category.
	 */
	private String searchKey = "";
	/**
	 * Page number, starting at 1; -1 marks that the last page was reached, which blocks pull-up
	 * loads until a pull-down or category pick sets it back to 1.
	 */
	private int currentPage = 1;
	private String refresh;
	private TextView tv_1;
	private List<JsonMap<String, Object>> data_title;
	/**
	 * Latest reply only; data_give is the list the adapter shows, so it grows as pages are
	 * appended.
	 */
	private List<JsonMap<String, Object>> data;
	private List<JsonMap<String, Object>> data_give;
	/**
	 * Request codes the shared callback uses to tell product replies from banner replies.
	 */
	private final int what_give = 0;
	private final int what_title = 1;
	private String mTitle;
	private String plateInfoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spending);

		getDate_title();// 标题

		refresh = (String) getText(R.string.unlinkrefresh);

		// Each call labels one pull direction: the first for pulling from the top, the second for
		// pulling from the bottom.
		mPullRefreshScrollView.setPullLabel(
				getString(R.string.refresh_load_more),
				PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setPullLabel(
				getString(R.string.pull_load_more),
				PullToRefreshBase.Mode.PULL_FROM_END);

		if (mPullRefreshScrollView != null) {
			toTopBtn.setVisibility(View.VISIBLE);
			toTopBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Posted so the scroll runs on the UI thread after any pending layout.
					mPullRefreshScrollView.post(new Runnable() {
						@Override
						public void run() {
							mPullRefreshScrollView
									.getRefreshableView()
									.fullScroll(ScrollView.FOCUS_UP);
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

		// OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						// Pull-down restarts paging at page 1 and also clears an earlier
						// end-of-list -1.
						currentPage = 1;
						getDate_give(currentPage + "");
						data_give = new ArrayList<JsonMap<String, Object>>();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						if (-1 != currentPage) {
							currentPage += 1;
							getDate_give(currentPage + "");
						} else {
							// With no more pages, the refresh is completed at once so the pull
							// indicator does not stay spinning.
							mPullRefreshScrollView.onRefreshComplete();
						}

					}

				});

	}

	/**
	 * Builds a new popup on each call, so the popupwindow field always refers to the window made
	 * most recently.
	 */
	private void initPopView() {
		popView = LayoutInflater.from(this).inflate(R.layout.layout_spend_menu,
				null);
		popupwindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// A PopupWindow only closes on outside touches when it has a background drawable.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		// 设置允许在外点击消失
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);

		menu_gv = (MyGridView) popView.findViewById(R.id.menu_gv);

		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Any dismissal hides the dim overlay shown while the menu is open.
				frameLayout.setVisibility(View.GONE);

			}
		});
		// A touch on the popup's content closes it and clears the field; returning false lets the
		// touch continue to the views inside.
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupwindow && popupwindow.isShowing()) {
					frameLayout.setVisibility(View.VISIBLE);
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		adapter_menu = new MenuGridViewAdapter(SpendingActivity.this);
		menu_gv.setAdapter(adapter_menu);
		// A transparent selector removes the grid's default press highlight.
		menu_gv.setSelector(new ColorDrawable(0x00000000));
		menu_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions 0 to 15 each set a fixed category keyword and reload page 1; any other
				// position does nothing.
				switch (position) {
				case 0:
					searchKey = "潮流鞋靴";
					refurbish(searchKey);
					break;
				case 1:
					searchKey = "个护家清";
					refurbish(searchKey);
					break;
				case 2:
					searchKey = "家具家装";
					refurbish(searchKey);
					break;
				case 3:
					searchKey = "居家百货";
					refurbish(searchKey);
					break;
				case 4:
					searchKey = "流行服装";
					refurbish(searchKey);
					break;
				case 5:
					searchKey = "美肤";
					refurbish(searchKey);
					break;
				case 6:
					searchKey = "母婴童装";
					refurbish(searchKey);
					break;
				case 7:
					searchKey = "内衣";
					refurbish(searchKey);
					break;
				case 8:
					searchKey = "生活电器";
					refurbish(searchKey);
					break;
				case 9:
					searchKey = "食品生鲜";
					refurbish(searchKey);
					break;
				case 10:
					searchKey = "箱包配饰";
					refurbish(searchKey);
					break;
				case 11:
					searchKey = "手机通讯";
					refurbish(searchKey);
					break;
				case 12:
					searchKey = "钟表珠宝";
					refurbish(searchKey);
					break;
				case 13:
					searchKey = "营养保健";
					refurbish(searchKey);
					break;
				case 14:
					searchKey = "饮料酒水";
					refurbish(searchKey);
					break;
				case 15:
					searchKey = "运动户外";
					refurbish(searchKey);
					break;

				default:
					break;

				}
			}

		});
	}

	public void back(View v) {
		finish();
	}

	public void menu(View v) {
		showMenu();
	}

	// 菜单
	private void showMenu() {
		// Because the popup is rebuilt just before this check, the new window is not showing yet,
		// so the else branch opens it.
		initPopView();
		if (null != popupwindow && popupwindow.isShowing()) {
			frameLayout.setVisibility(View.GONE);
			popupwindow.dismiss();
		} else {
			frameLayout.setVisibility(View.VISIBLE);
			// An alpha of 140 out of 255 makes the overlay partly see-through behind the menu.
			frameLayout.getBackground().setAlpha(140);
			// Drops the menu below the top bar, shifted 50 pixels to the right.
			popupwindow.showAsDropDown(relativeLayout, 50, 0);
		}
	}

	/**
	 * Reloads page 1 for the chosen category, hides the overlay, closes the menu and sets the
	 * window back to full opacity.
	 */
	private void refurbish(String searchKey) {
		currentPage = 1;
		this.searchKey = searchKey;
		getDate_give(currentPage + "");
		frameLayout.setVisibility(View.GONE);
		popupwindow.dismiss();
		darkenBackgroud(1F);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads page 1 only when no list exists or the current one is empty; returning from a
		// product page with items showing keeps the list and page.
		if (data_give == null) {
			getDate_give("1");// 赠送产品
		} else if (data_give.size() == 0) {
			getDate_give("1");// 赠送产品
		}

	}

	// 赠送产品
	private void setAdatper_give(List<JsonMap<String, Object>> data_give) {
		// An empty result ends paging. After page 1 it sets currentPage to -1 and shows the
		// no-more-data toast. On page 1 itself it shows the empty message and binds an empty
		// adapter so old items are cleared.
		if ((data_give.size() != 0 && data_give != null)) {

			if (data_give.size() != 0 || data_give != null) {
				// For example, page 1 returns 10 items and page 2 returns 4, so the grid shows 14;
				// a third pull that gets none sets currentPage to -1.
				if (1 == currentPage) {
					this.data_give = data_give;
					adapter_give = new GiveAdapter(SpendingActivity.this,
							data_give, R.layout.item_give, new String[] {
									"Path" }, new int[] { R.id.ai_give },
							R.drawable.img_def_product);

					gv_product.setAdapter(adapter_give);
					adapter_give.notifyDataSetChanged();

					gv_product
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent,
										final View view, int position, long id) {
									Intent intent = new Intent(
											SpendingActivity.this,
											ProductInfoActivity.class);
									// Reads the list the adapter shows; items from appended
									// pages are added to it, so they are reachable by position.
									intent.putExtra("msg1", data_give.get(
											position).getString("Title"));// 标题
									intent.putExtra(
											"msg2",
											data_give.get(position).getString(
													"ProductId"));
									intent.putExtra("msg3", data_give.get(
											position).getString("Title2"));
									intent.putExtra("msg4", data_give.get(
											position).getStringNoNull("Price"));
									intent.putExtra("msg5",
											data_give.get(position)
													.getStringNoNull(
															"ProductZheKou"));
									startActivity(intent);
								}
							});
				} else {
					// Appended into this.data_give, the list the adapter was built on, so
					// notifyDataSetChanged shows the new rows.
					for (JsonMap<String, Object> jmap : data_give) {
						this.data_give.add(jmap);
					}
					adapter_give.notifyDataSetChanged();
				}
			}

		} else {
			if (1 != currentPage) {
				currentPage = -1;
				toast.showToast(getString(R.string.no_more_data));
			} else {
				toast.showToast("暂无数据!");
				adapter_give = new GiveAdapter(SpendingActivity.this,
						data_give, R.layout.item_give, new String[] { "Path" },
						new int[] { R.id.ai_give }, R.drawable.img_def_product);
				gv_product.setAdapter(adapter_give);
			}
		}

	}

	/**
	 * The page number is passed as text; progress shown here is cancelled at the end of the shared
	 * callback, whether the request succeeds or fails.
	 */
	private void getDate_give(String currentPage) {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("currentPage", currentPage);
		params.put("pageSize", "10");
		params.put("searchKey", searchKey);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetMobileConsumptionArea");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_give);
		getDataUtil.getData(queue);
	}

	/**
	 * Asks for the banner entries of this area; the reply is handled in the what_title branch.
	 */
	private void getDate_title() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("areaType", "消费区");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetThreeRegionalImage");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_title);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Called first so the pull indicator stops whatever the reply is, including the banner
			// reply and failures.
			mPullRefreshScrollView.onRefreshComplete();
			if (entity.isOk()) {
				if (entity.what == what_give) {
					data = JsonParseHelper.getJsonMap_List_JsonMap(
							entity.getInfo(), "Info");
					if (data.size() == 0) {
						setAdatper_give(data);
					} else {
						setAdatper_give(data);

					}

				} else if (entity.what == what_title) {
					data_title = JsonParseHelper.getJsonMap_List_JsonMap(
							entity.getInfo(), "Info");
					// Only entries with an empty LinkUrl are used; each one replaces the banner
					// image, the background colour and the tap intent built for the one before it.
					for (int i = 0; i < data_title.size(); i++) {
						if (data_title.get(i).getStringNoNull("LinkUrl")
								.equals("")) {
							ImageLoader.getInstance().displayImage(
									data_title.get(i).getStringNoNull("Path"),
									iv_banner);

							// Background_Color must be text that Color.parseColor accepts, such as
							// "#RRGGBB". Otherwise parseColor throws (an empty one too) and the
							// page keeps its background.
							try {
								activity_bg
										.setBackgroundColor(Color
												.parseColor(data_title
														.get(i)
														.getStringNoNull(
																"Background_Color")));
							} catch (Exception e) {
							}
							intent = new Intent(SpendingActivity.this,
									ProductAdvertisListActivity.class);
							intent.putExtra("msg1", data_title.get(i)
									.getStringNoNull("Title"));
							intent.putExtra("msg2", data_title.get(i)
									.getStringNoNull("PlateInfoId"));
						}

					}
					// A tap opens the intent built from the last matching entry, if any.
					iv_banner.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (intent != null)
								startActivity(intent);
						}
					});

				}

			} else {
				// A failed request of either kind shows the network error and leaves the grid and
				// banner as they were.
				ShowGetDataError.showNetError(SpendingActivity.this);
			}
			cancelProgress();
		}
	};

	/**
	 * Sets the window's alpha, from 0 for fully transparent to 1 for opaque, and adds the
	 * dim-behind flag; refurbish passes 1F for full opacity.
	 */
	private void darkenBackgroud(Float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

}
