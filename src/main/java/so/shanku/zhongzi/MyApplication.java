/*
 * Holds process-wide state: login fields set through setters, two shopping-cart lists, a badge
 * count, the search keyword, screen sizes and a MainActivity reference. It also has helpers that
 * build plain-text share Intents. onCreate initialises push and the image loader once per process,
 * before any Activity starts. The cart getters return the live lists, so callers change the stored
 * carts directly. getShoppingCatrProCount derives a total from those lists, while
 * shoppingcartnumber is a separate value that only its setter changes.
 */
package so.shanku.zhongzi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import aym.util.json.JsonMap;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局应用类：保存登录用户信息、购物车、搜索关键字、屏幕尺寸和主界面，并提供分享。
 */
public class MyApplication extends Application {
	private String userId;
	private String theUserId;
	private String realName;
	private String userType;
	private String phone;
	/** 学生价折扣 */
	private double studentdiscount = 1;
	/** 未登录时的购物车 */
	private List<JsonMap<String, Object>> shoppingCartNoUser = new ArrayList<JsonMap<String, Object>>();
	/** 已登录用户的购物车 */
	private List<JsonMap<String, Object>> shoppingCartHasUser = new ArrayList<JsonMap<String, Object>>();
	/** 购物车角标上显示的商品数量 */
	private int shoppingcartnumber;
	private String searchKey;
	private int widthdp;
	private int hightdp;
	private int widthpx;
	private int hightpx;
	private MainActivity main;

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		// Uses the library's default configuration. ImageLoader has to be initialised like this
		// before any display call elsewhere in the app.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTheUserId(String theUserId) {
		this.theUserId = theUserId;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStudentdiscount(double studentdiscount) {
		this.studentdiscount = studentdiscount;
	}

	public List<JsonMap<String, Object>> getShoppingCartNoUser() {
		return shoppingCartNoUser;
	}

	public void addShoppingCartNoUser(JsonMap<String, Object> product) {
		shoppingCartNoUser.add(product);
	}

	public List<JsonMap<String, Object>> getShoppingCartHasUser() {
		return shoppingCartHasUser;
	}

	/**
	 * 购物车中的商品总件数（两个购物车的 Amount 之和）
	 */
	public int getShoppingCatrProCount() {
		int count = 0;
		for (JsonMap<String, Object> product : shoppingCartNoUser) {
			// Items without an Amount count as 0. Example: a no-user cart with Amounts 2 and
			// missing, plus a logged-in cart with Amount 3, gives 2 + 0 + 3 = 5.
			count += product.getInt("Amount", 0);
		}
		for (JsonMap<String, Object> product : shoppingCartHasUser) {
			count += product.getInt("Amount", 0);
		}
		return count;
	}

	public int getShoppingcartnumber() {
		return shoppingcartnumber;
	}

	public void setShoppingcartnumber(int shoppingcartnumber) {
		// This value is not derived from the carts; getShoppingcartnumber returns whatever the
		// caller passed here.
		this.shoppingcartnumber = shoppingcartnumber;
	}

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public int getWidthdp() {
		return widthdp;
	}

	public void setWidthdp(int widthdp) {
		this.widthdp = widthdp;
	}

	public void setHightdp(int hightdp) {
		this.hightdp = hightdp;
	}

	public void setWidthpx(int widthpx) {
		this.widthpx = widthpx;
	}

	public void setHightpx(int hightpx) {
		this.hightpx = hightpx;
	}

	public MainActivity getMain() {
		return main;
	}

	public void setMain(MainActivity main) {
		this.main = main;
	}

	/**
	 * 分享一段文字和链接（系统分享）
	 */
	public void addShare(Context context, String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Text and link are joined with one space into a single EXTRA_TEXT body.
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		startShare(context, intent);
	}

	/**
	 * 分享商品：标题、链接和说明（系统分享只发送文字，imageUrl 不随之发送）
	 */
	public void addsShare(Context context, String title, String url, String imageUrl, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The title goes into EXTRA_SUBJECT and also becomes the first line of the body, followed
		// by text and url on their own lines.
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + text + "\n" + url);
		startShare(context, intent);
	}

	private void startShare(Context context, Intent intent) {
		// Wrapping the Intent in a chooser makes the user pick the target app each time instead of
		// using a default.
		context.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
