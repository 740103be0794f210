/*
 * Builds the app's main screen: a bottom bar of four image-only tabs, each hosting its own
 * activity, with a count badge over the shopping tab. onCreate reads the launch "key" extra and
 * builds the tabs through composeLayout, which also remembers the shopping icon and every
 * indicator layout. It then registers this activity with MyApplication and lets openByKey start an
 * extra screen. For a user with a stored phone, it also sends the push registration id to the
 * server. The badge count comes from MyApplication and is re-read on each resume, and finish asks
 * for confirmation before closing.
 */
package so.shanku.zhongzi;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import cn.jpush.android.api.JPushInterface;

import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.activity.GoldChangeActivity;
import so.shanku.zhongzi.activity.IndexActivity;
import so.shanku.zhongzi.activity.ProductInfoActivity;
import so.shanku.zhongzi.activity.ProductsTypesActivity;
import so.shanku.zhongzi.activity.ShoppingActivity;
import so.shanku.zhongzi.activity.UserActivity;
import so.shanku.zhongzi.util.getdata.GetDataQueue;

/**
 * @desc TabHost与TabActivity分页面底部控件
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements OnTabChangeListener {

	/**
	 * Shared with other classes through this static field; it is set anew in each onCreate, before
	 * getData_JPush uses it.
	 */
	public static GetServicesDataUtil getDataUtil;

	private TabHost tabHost;
	/**
	 * Indicator layouts in tab order, so index i matches tab id "tab_" + (i + 1) in onTabChanged.
	 */
	private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();

	/**
	 * The "sp_userinfo" preferences, published statically; a non-empty "phone" entry triggers the
	 * registration upload.
	 */
	public static SharedPreferences sp;
	/**
	 * Icon of the shopping tab, captured by composeLayout; the badge is anchored to it.
	 */
	private ImageView iv_shopping;

	private BadgeView badgeView;

	private Intent mIntent;
	private String key;
	private String regId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getDataUtil = GetServicesDataUtil.init();
		sp = getSharedPreferences("sp_userinfo", Context.MODE_APPEND);
		setContentView(R.layout.activity_main);

		Intent intent = getIntent();
		// The launching intent must carry a "key" string extra; "0.0" means open no extra screen
		// from openByKey().
		if ((intent.getStringExtra("key")).equals("0.0")) {
			key = "0.0";
		} else {
			key = intent.getStringExtra("key");
		}

		// Read before the push SDK init call below; getData_JPush later sends this value.
		regId = JPushInterface.getRegistrationID(this);

		tabHost = getTabHost();

		JPushInterface.init(getApplicationContext());

		TabSpec tabSpec1 = tabHost.newTabSpec("tab_1");
		tabSpec1.setIndicator(composeLayout("", R.drawable.main_tab1));
		tabSpec1.setContent(new Intent(this, IndexActivity.class));
		tabHost.addTab(tabSpec1);

		TabSpec tabSpec2 = tabHost.newTabSpec("tab_2");
		tabSpec2.setIndicator(composeLayout("", R.drawable.main_tab2));
		tabSpec2.setContent(new Intent(this, ProductsTypesActivity.class));
		tabHost.addTab(tabSpec2);

		TabSpec tabSpec3 = tabHost.newTabSpec("tab_3");
		// The third tab uses the main_tab4 icon, which is how composeLayout recognizes the
		// shopping tab and sets iv_shopping.
		tabSpec3.setIndicator(composeLayout("", R.drawable.main_tab4));
		tabSpec3.setContent(new Intent(this, ShoppingActivity.class));
		tabHost.addTab(tabSpec3);

		TabSpec tabSpec4 = tabHost.newTabSpec("tab_4");
		tabSpec4.setIndicator(composeLayout("", R.drawable.main_tab5));
		tabSpec4.setContent(new Intent(this, UserActivity.class));
		tabHost.addTab(tabSpec4);

		tabHost.setOnTabChangedListener(this);
		tabHost.setCurrentTab(0);

		MyApplication app = (MyApplication) this.getApplicationContext();
		app.setMain(this);// 将自己注册到全局类中

		// By now composeLayout has set iv_shopping for the third tab, so the badge is built on
		// that icon as a small single-line badge at the top right.
		if (iv_shopping != null) {
			badgeView = new BadgeView(this, iv_shopping);
			badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badgeView.setBadgeMargin(10, 0);
			badgeView.setGravity(Gravity.CENTER);
			badgeView.setSingleLine();
			badgeView.setBadgeBackgroundColor(Color.parseColor("#19B9F5"));
			badgeView.setTextSize(10);
		}

		// Runs after the tabs exist, so any screen it starts opens above the tab host.
		openByKey();

		// Only users with a stored phone get their registration id sent.
		if (!"".equals(sp.getString("phone", ""))) {
			getData_JPush();
		}
	}

	/**
	 * key 0:打开首页 key 1:打开金币兑换 其他（除0.0外）:作为商品参数打开商品详情
	 * */
	public void openByKey() {
		// Example: key "1" starts GoldChangeActivity, key "123" starts ProductInfoActivity with
		// extra "msg2" = "123", and "0.0" starts nothing.
		if (key.equals("0")) {
			mIntent = new Intent(MainActivity.this, IndexActivity.class);
			MainActivity.this.startActivity(mIntent);
		} else if (key.equals("1")) {
			mIntent = new Intent(MainActivity.this, GoldChangeActivity.class);
			MainActivity.this.startActivity(mIntent);
		} else {
			if (!key.equals("0.0")) {
				mIntent = new Intent(MainActivity.this,
						ProductInfoActivity.class);
				mIntent.putExtra("msg2", key);
				MainActivity.this.startActivity(mIntent);
			}
		}
	}

	/**
	 * Posts the registration id, stored phone and platform "Android" as plain, non-JSON parameters
	 * to the AddAppRegistrationid action; the reply is only checked with isOk.
	 */
	private void getData_JPush() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("registrationid", regId);
		params.put("phone", sp.getString("phone", ""));
		params.put("type", "Android");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/MarsterWebService.asmx/AddAppRegistrationid");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
				}
			}
		});

		getDataUtil.getData(queue);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Index 2 is the shopping tab; only there is the count recomputed, and the other tabs show
		// the cached value.
		if (tabHost.getCurrentTab() == 2)
			flushShoppingCatrProCount(true);// 更新购物车数目
		else
			flushShoppingCatrProCount(false);// 更新购物车数目
	}

	/**
	 * With true, MyApplication computes the count and it is cached via setShoppingcartnumber; with
	 * false, the cached count is shown. A count of 3 shows "3", while 0 or less hides the badge;
	 * nothing happens without a badge.
	 */
	public void flushShoppingCatrProCount(boolean isreflush) {
		if (badgeView != null) {
			int shoppingcartnumber = 0;
			if (isreflush) {
				shoppingcartnumber = ((MyApplication) getApplicationContext())
						.getShoppingCatrProCount();
				((MyApplication) getApplicationContext())
						.setShoppingcartnumber(shoppingcartnumber);
			} else {
				shoppingcartnumber = ((MyApplication) getApplicationContext())
						.getShoppingcartnumber();
			}

			if (shoppingcartnumber > 0) {
				badgeView.setText(shoppingcartnumber + "");
				badgeView.show();
			} else {
				badgeView.hide();
			}
		}
	}

	/**
	 * Builds one tab indicator: a vertical layout holding the icon (top margin 15, bottom 3) and a
	 * hidden TextView at child index 1; str is not used. Each call appends to layoutList, so calls
	 * must follow tab order.
	 */
	public View composeLayout(String str, int srcID) {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 图片
		ImageView image = new ImageView(MainActivity.this);
		image.setImageResource(srcID);
		if (srcID == R.drawable.main_tab4) {
			iv_shopping = image;
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 15, 0, 3); // 调整图片位置
		layout.addView(image, params);
		// 文字
		TextView text = new TextView(MainActivity.this);
		text.setVisibility(TextView.GONE);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(text, params2);

		layout.setPadding(0, 0, 0, 5);
		layout.setBackgroundResource(R.drawable.bottom);
		layoutList.add(layout);

		return layout;
	}

	@Override
	public void onTabChanged(String tabId) {
		int count = layoutList.size();
		for (int i = 0; i < count; i++) {
			if (tabId.equalsIgnoreCase("tab_" + (i + 1))) {
				TextView tv = (TextView) layoutList.get(i).getChildAt(1);
				tv.setTextColor(getResources().getColor(
						R.color.main_tv_botton_red));
			} else {
				TextView tv = (TextView) layoutList.get(i).getChildAt(1);
				tv.setTextColor(getResources().getColor(
						R.color.main_tv_botton_gray));
			}
		}
	}

	@Override
	public void finish() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("温馨提示");
		builder.setMessage("是否确认退出？");
		builder.setPositiveButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button, labelled 取消, closes the dialog and re-runs
						// onResume, which refreshes the badge.
						MainActivity.this.onResume();
					}
				});

		builder.setNegativeButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.super.finish();
					}
				});

		builder.show();
	}
}
