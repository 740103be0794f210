/*
 * Shows a paged product grid for the exchange area, a banner, and a drop-down category menu. Page
 * requests go out through getDate_give with the current searchKey, and the banner request through
 * getDate_title. Both replies come back to the shared callBack, which routes them by their what
 * code to setAdatper_give or to the banner setup. currentPage is shared by pull-to-refresh, the
 * menu picks and onResume: 1 means the list is rebuilt, higher values append, and -1 stops paging.
 * The frameLayout overlay is shown while the popup menu is open and hidden when the menu closes.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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

public class ExchangeActivity extends MyActivity {

	@ViewInject(id = R.id.pull_refresh_scrollview)
	private PullToRefreshScrollView mPullRefreshScrollView;

	@ViewInject(id = R.id.fl_bg)
	private FrameLayout frameLayout;
	@ViewInject(id = R.id.i_gv_product)
	private GridViewNoScroll gv_product;
	private GiveAdapter adapter_give;
	private List<JsonMap<String, Object>> data_give;

	/**
	 * Sent as searchKey with every list request, so later pages keep the category picked from the
	 * menu until another pick replaces it.
	 */
	private String searchKey = "";
	/**
	 * One-based index of the last page asked for; -1 means an empty page came back past page 1,
	 * and pull-up then only ends the pull.
	 */
	private int currentPage = 1;
	private String refresh;
	/**
	 * Request codes: the callback compares entity.what with these to tell list replies (0) from
	 * banner replies (1).
	 */
	private final int what_give = 0;
	private final int what_title = 1;
	private MenuGridViewAdapter adapter_menu;
	private MyGridView menu_gv;
	private PopupWindow popupwindow;
	private View popView;
	@ViewInject(id = R.id.top_btn)
	private Button toTopBtn;
	@ViewInject(id = R.id.activity_exchange)
	private RelativeLayout activity_bg;
	@ViewInject(id = R.id.rl_item)
	private RelativeLayout rl_item;
	@ViewInject(id = R.id.top)
	private RelativeLayout relativeLayout;
	@ViewInject(id = R.id.exchange_img_banner)
	private ImageView iv_banner;
	/**
	 * Banner target, built from the banner reply; null until one matching entry arrives, so a
	 * banner click before that does nothing.
	 */
	private Intent intent;
	private String mTitle;
	@ViewInject(click = "back", id = R.id.img_back)
	private ImageView ivback;
	private String plateInfoId;

	@ViewInject(click = "menu", id = R.id.exchange_menu)
	private ImageView iv_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);

		getDate_title();

		refresh = (String) getText(R.string.unlinkrefresh);
		// Separate labels for pulling from the top (reload) and from the bottom (next page).
		mPullRefreshScrollView.setPullLabel(getString(R.string.refresh_load_more),
				PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setPullLabel(getString(R.string.pull_load_more), PullToRefreshBase.Mode.PULL_FROM_END);

		if (mPullRefreshScrollView != null) {
			toTopBtn.setVisibility(View.VISIBLE);
			toTopBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Posting the scroll puts it behind any layout already queued on the view, so
					// it scrolls over the laid-out content.
					mPullRefreshScrollView.post(new Runnable() {
						@Override
						public void run() {
							mPullRefreshScrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
						}
					});
				}
			});
		}
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (-1 != currentPage) {
					currentPage = currentPage + 1;
					getDate_give(currentPage + "");
				}
			}
		});
		// Pull-down reloads page 1. Pull-up asks for the next page only while paging has not hit
		// the end (-1); at the end it only ends the pull.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resets paging to 1, which also clears an earlier -1, so a pull-down can resume
				// paging after the end was reached.
				currentPage = 1;
				getDate_give(currentPage + "");
				data_give = new ArrayList<JsonMap<String, Object>>();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (-1 != currentPage) {
					currentPage = currentPage + 1;
					getDate_give(currentPage + "");
				} else {
					mPullRefreshScrollView.onRefreshComplete();
				}
			}
		});
		initPopView();
	}

	private void initPopView() {
		// The popup content is inflated once here and reused by each show and dismiss in showMenu.
		popView = LayoutInflater.from(this).inflate(R.layout.layout_spend_menu, null);
		popupwindow = new PopupWindow(popView, WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Gives the popup a background, which, together with outside-touchable, lets a touch
		// outside the popup or the back key dismiss it.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);
		menu_gv = (MyGridView) popView.findViewById(R.id.menu_gv);
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Every way of closing the popup passes through here, so the overlay is always
				// hidden afterwards.
				frameLayout.setVisibility(View.GONE);
			}
		});
		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					// The overlay is made visible just before dismiss, and onDismiss then hides it
					// again. Returning false leaves the touch to the normal handling.
					frameLayout.setVisibility(View.VISIBLE);
					popupwindow.dismiss();
				}
				return false;
			}
		});

		adapter_menu = new MenuGridViewAdapter(this);
		menu_gv.setAdapter(adapter_menu);
		menu_gv.setSelector(new ColorDrawable(0x00000000));
		menu_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each of the positions 0 to 15 maps to one fixed category string that becomes the
				// new searchKey. Any other position changes nothing.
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
				}
			}
		});
	}

	/***
	 * 展示menu菜单
	 * 
	 * @param v
	 */
	public void menu(View v) {
		showMenu();
	}

	private void showMenu() {
		// Toggles the menu: a second tap on the menu button closes an open popup instead of
		// opening another one.
		if (popupwindow != null && popupwindow.isShowing()) {
			frameLayout.setVisibility(View.GONE);
			popupwindow.dismiss();
		} else {
			frameLayout.setVisibility(View.VISIBLE);
			// The overlay's background alpha is set to 140 out of 255, so the page under the menu
			// shows through about 45% dimmed.
			frameLayout.getBackground().setAlpha(140);
			// Drops the menu below the top bar, shifted 50 pixels to the right.
			popupwindow.showAsDropDown(relativeLayout, 50, 0);
		}
	}

	/***
	 * 刷新数据
	 * 
	 * @param key
	 */
	private void refurbish(String key) {
		// Starting again at page 1 makes the reply rebuild the grid rather than append to the old
		// category's items.
		currentPage = 1;
		searchKey = key;
		getDate_give(currentPage + "");
		frameLayout.setVisibility(View.GONE);
		popupwindow.dismiss();
		// A window alpha of 1 leaves the window fully opaque, so this undoes any earlier
		// darkening.
		darkenBackgroud(1f);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		this.finish();
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		private List<JsonMap<String, Object>> data_title;

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// Runs for every reply, the banner reply included, so a pending pull always ends when
			// any request returns.
			mPullRefreshScrollView.onRefreshComplete();
			if (entity.isOk()) {
				if (entity.what == what_give) {
					List<JsonMap<String, Object>> data = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),
							"Info");
					// Both branches hand the list on, and setAdatper_give decides what an empty
					// page means for the current page.
					if (data.size() == 0) {
						setAdatper_give(data);
					} else {
						setAdatper_give(data);
					}
				} else if (entity.what == what_title) {
					data_title = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					// Only entries with an empty LinkUrl are used. When several match, each one
					// overwrites the image, colour and intent, so the last match wins.
					for (int i = 0; i < data_title.size(); i++) {
						if (data_title.get(i).getStringNoNull("LinkUrl").equals("")) {
							ImageLoader.getInstance().displayImage(data_title.get(i).getStringNoNull("Path"),
									iv_banner);
							// Color.parseColor throws on an empty color string or one it cannot
							// parse; the page then keeps its background.
							try {
								activity_bg.setBackgroundColor(Color.parseColor(data_title.get(i).getStringNoNull(
										"Background_Color")));
							} catch (Exception e) {
							}
							intent = new Intent(ExchangeActivity.this, ProductAdvertisListActivity.class);
							intent.putExtra("msg1", data_title.get(i).getStringNoNull("Title"));
							intent.putExtra("msg2", data_title.get(i).getStringNoNull("PlateInfoId"));
						}
					}

					// The listener reads the intent field when it is clicked, not when it is set,
					// so it always starts the latest banner target.
					iv_banner.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (intent != null)
								startActivity(intent);
						}
					});

				}
			} else {
				ShowGetDataError.showNetError(ExchangeActivity.this);
			}
			// Hides the progress that getDate_give shows. It also runs after a failed request, so
			// a network error does not leave the progress showing.
			cancelProgress();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Loads page 1 on the first resume and on any later resume while the list is still missing
		// or empty. A list that is already filled is kept as it is.
		if (data_give == null) {
			getDate_give("1");
		} else if (data_give.size() == 0) {
			getDate_give("1");
		}
	}

	private void setAdatper_give(List<JsonMap<String, Object>> data) {
		if (data.size() == 0 || data == null) {
			// An empty page after page 1 marks the end. For example, pages 1 and 2 full and page 3
			// empty sets currentPage to -1, so later pull-ups only end the pull.
			if (1 != currentPage) {
				currentPage = -1;
				toast.showToast(getString(R.string.no_more_data));
			} else {
				toast.showToast("暂无数据!");
				// An empty first page still replaces the adapter, so the previous category's items
				// are cleared from the grid.
				adapter_give = new GiveAdapter(this, data, R.layout.item_give, new String[] { "Path" },
						new int[] { R.id.ai_give }, R.drawable.img_def_product);
				gv_product.setAdapter(adapter_give);
			}
		} else {
			if (1 == currentPage) {
				// Page 1 replaces the whole list. The click listener reads this list, the one the
				// adapter shows, so positions follow the items appended later.
				data_give = data;
				adapter_give = new GiveAdapter(this, data, R.layout.item_give, new String[] { "Path" },
						new int[] { R.id.ai_give }, R.drawable.img_def_product);
				gv_product.setAdapter(adapter_give);
				adapter_give.notifyDataSetChanged();
				gv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(ExchangeActivity.this, ProductInfoActivity.class);
						intent.putExtra("msg1", data.get(position).getString("Title"));
						intent.putExtra("msg2", data.get(position).getString("ProductId"));
						intent.putExtra("msg3", data.get(position).getString("Title2"));
						intent.putExtra("msg4", data.get(position).getStringNoNull("Price"));
						intent.putExtra("msg5", data.get(position).getStringNoNull("ProductZheKou"));
						startActivity(intent);
					}
				});
			} else {
				// Later pages append to the list the page-1 adapter was built on, so notifying
				// that adapter shows the new items below the old ones.
				for (JsonMap<String, Object> jmap : data) {
					data_give.add(jmap);
				}
				adapter_give.notifyDataSetChanged();
			}
		}
	}

	private void getDate_give(String pageIndex) {
		showProgress();
		// Sends the page number and searchKey with a fixed page size of 10.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("currentPage", pageIndex);
		params.put("pageSize", "10");
		params.put("searchKey", searchKey);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetMobileExchangeNew");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		// Tags the reply so that callBack sends it to setAdatper_give.
		queue.setWhat(what_give);
		getDataUtil.getData(queue);
	}

	private void getDate_title() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		// Asks for the banner images of a fixed area type. The reply comes back with what_title.
		params.put("areaType", "换购区");

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetThreeRegionalImage");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_title);
		getDataUtil.getData(queue);
	}

	/*****
	 * 加深背景
	 * 
	 * @param alpha
	 */
	private void darkenBackgroud(Float alpha) {
		// Takes the window's current attributes, changes only the alpha, and writes them back so
		// the change takes effect.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(lp);
	}

}
