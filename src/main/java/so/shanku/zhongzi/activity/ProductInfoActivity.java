/*
 * Shows one product's details and lets the user pick specs, set a quantity, add it to the cart,
 * follow it and share it. onCreate and onNewIntent read the product id from the intent and request
 * the product, and the reply is drawn by flustProductInfo, which also rebuilds the spec selectors.
 * Each spec click asks the server again with the joined spec ids. Replies come back either to the
 * Handler or to callBack, and both feed the same rendering methods. Cart adds go to a local list
 * when no user name is stored, or to the server otherwise. Either way the shared cart count in
 * MyApplication grows and the badge on the cart button is refreshed.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import com.google.gson.Gson;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.MyApplication;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetData;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.LayoutProductInfoInfoShowView;
import so.shanku.zhongzi.view.LayoutProductInfoParams1;
import so.shanku.zhongzi.view.MyGallery;

public class ProductInfoActivity extends AymActivity {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Request codes set on GetDataQueue and checked in callBack to tell which reply arrived.
	 */
	public static final int what_getProductInfo = 1;
	public static final int what_getProudctInfoByByproidandSpec = 2;
	public static final int what_addShoppingCart = 3;
	public static final int what_addUserLike = 4;

	@ViewInject(click = "jia", id = R.id.i_s_pl_iv_pronum_jia)
	private ImageView ib_jia;

	@ViewInject(click = "jian", id = R.id.i_s_pl_iv_pronum_jian)
	private ImageView ib_jian;

	/**
	 * Used by onNewIntent as the fallback for jinyuan when the new intent carries no such extra.
	 */
	private String ProductZheKou;

	@ViewInject(id = R.id.p_proinfo_img_gallery)
	private MyGallery pro_gallery;

	@ViewInject(id = R.id.i_ll_proinfo_zhishiqi)
	private LinearLayout pro_dot_ll;

	/**
	 * Image list of the gallery, kept so fulshGuangGaoZhiShiQi can map a gallery position to a dot
	 * index.
	 */
	private List<JsonMap<String, Object>> data;
	/**
	 * Starting gallery position, picked near the middle of the int range and aligned to a multiple
	 * of the image count.
	 */
	private int defSelect;

	@ViewInject(id = R.id.p_i_tv_proInfo)
	private TextView tv_proInfo;

	@ViewInject(id = R.id.p_i_tv_proafterservice)
	private TextView tv_proAfterService;

	// 商品评论 商品评论图标跳转Click 以及控制
	private String numComm;

	@ViewInject(id = R.id.p_i_tv_pro_comment_num)
	private TextView tv_proComment;

	@ViewInject(click = "goComment", id = R.id.p_i_ll_pro_comment)
	private LinearLayout ll_proComment;

	// 店铺图片
	@ViewInject(id = R.id.p_i_iv_shopinfo_shoppic)
	private AsyImgView shopinfo_shoppic;

	// 店铺名称
	@ViewInject(id = R.id.p_i_tv_pro_shopinfo_name)
	private TextView pro_shopinfo_name;

	// 售货商家
	@ViewInject(click = "goShopInfo", id = R.id.p_i_ll_pro_shopinfo)
	private LinearLayout ll_pro_shopinfo;

	// ----------商品参数------------------------------------------

	@ViewInject(id = R.id.p_i_ll_pro_params)
	private LinearLayout ll_proParams;

	/**
	 * One selector view per spec group, in the order the reply listed them; rebuilt on every
	 * product reply and read by getProductParamsSelect.
	 */
	private List<LayoutProductInfoParams1> pips;

	// ----------商品参数------------------------------------------

	// 商品介绍
	@ViewInject(click = "goInfo", id = R.id.p_i_ll_pro_info)
	private LinearLayout ll_proInfo;

	@ViewInject(id = R.id.tv_zhu1)
	private TextView tv_zhu1;

	@ViewInject(id = R.id.ll_jifenjinyuan)
	private LinearLayout ll_jifenjinyuan;
	// 商品收藏按钮
	@ViewInject(click = "guanzhu", id = R.id.p_i_ib_guanzhu)
	private ImageButton ib_guanzhu;
	/**
	 * Product id from the "msg2" extra; sent with every product, cart and follow request.
	 */
	private String pruductId;
	private String pruductName;
	String title;
	String price;

	// 加入购物车按钮
	@ViewInject(click = "jiaRuGouWuChe", id = R.id.p_i_ib_jiarugouwuche)
	private Button ib_jiarugouwuche;

	@ViewInject(id = R.id.i_tv_pension_benefits)
	private TextView tv_pension_benefits;

	@ViewInject(id = R.id.i_tv_financial_benefits)
	private TextView tv_financial_benefits;

	@ViewInject(id = R.id.i_tv_account_jinyuan)
	private TextView tv_account_jinyuan;
	
	@ViewInject(id = R.id.p_i_i_sv_info)
	private LayoutProductInfoInfoShowView sv_info;
	@ViewInject(id = R.id.p_i_i_sv_info1)
	private LayoutProductInfoInfoShowView sv_info1;

	// 前往购物车按钮
	@ViewInject(click = "goShoppingCart", id = R.id.p_i_ib_qugouwuche)
	private ImageView ib_qugouwuche;

	/**
	 * Quantity shown in pronumber, kept between 1 and 999 by jia and jian.
	 */
	int number = 1;
	/**
	 * 1 when the user follows this product, else 0; set from the reply and flipped locally by
	 * guanzhu and the cancel dialog.
	 */
	int attentionState;

	@ViewInject(click = "updateNum", id = R.id.i_s_pl_tv_pronum)
	private TextView pronumber;

	/**
	 * Quantity of the latest add-to-cart, stored before the add so showsuccess can add it to the
	 * badge total.
	 */
	int cartAmount = 0;
	private MyActivity.FulstTimerTask timerTask;
	private Timer timer;
	String jinyuan;
	/**
	 * Count badge on the go-to-cart button; it stays null if that button is missing, and the flush
	 * methods then do nothing.
	 */
	private BadgeView bv;
	/**
	 * Shop id from the product reply; goShopInfo does nothing while it is empty.
	 */
	private String VendorId;

	// 库存
	@ViewInject(id = R.id.p_i_tv_pro_kucun)
	private TextView tv_kucun;

	@ViewInject(id = R.id.p_i_tv_pro_kucun_1)
	private TextView tv_kucun_1;
	// 产品名字
	@ViewInject(id = R.id.p_i_tv_name)
	private TextView tv_proName;

	// 产品价格
	@ViewInject(id = R.id.p_i_tv_price)
	private TextView tv_proPrice;
	/**
	 * productPrice holds the raw ShowPrice string, which updateNum formats again for its dialog.
	 */
	String productArea, userpercent, productPrice;
	/**
	 * path is the product picture sent when sharing, and info is the share text loaded by
	 * getData_Share; both stay null until their replies arrive.
	 */
	private String path, info;
	@ViewInject(id = R.id.p_i_tv_zhu2)
	private LinearLayout p_i_tv_zhu2;

	@ViewInject(id = R.id.p_i_tv_add)
	private LinearLayout p_i_tv_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Views tagged with ViewInject are used just below, so they must be bound by the time
		// setContentView returns.
		setContentView(R.layout.activity_product_info);

		initActivityTitle(R.string.product_info_title, true, R.drawable.share,
				share);
		Intent intent = getIntent();

		// Extras msg1 to msg5 carry name, id, section title, price and jinyuan; only the id is
		// needed to load the page.
		pruductId = intent.getStringExtra("msg2");
		pruductName = intent.getStringExtra("msg1");
		title = intent.getStringExtra("msg3");
		price = intent.getStringExtra("msg4");
		jinyuan = intent.getStringExtra("msg5");

		// Shows the default quantity of 1 before any reply arrives.
		pronumber.setText(String.valueOf(number));

		// Product data and share text are requested in parallel; the page is drawn when the
		// product reply arrives.
		getService_getProductInfo();
		getData_Share();

		timer = new Timer();
		if (timerTask == null) {
			timerTask = new MyActivity.FulstTimerTask();
		}

		// The badge is created here but filled only by flushShoppingCatrProCount in onResume,
		// which runs after onCreate.
		if (ib_qugouwuche != null) {
			bv = new BadgeView(this, ib_qugouwuche);
			bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			bv.setBadgeMargin(0, 0);
			bv.setGravity(Gravity.CENTER);
			bv.setSingleLine();
			bv.setBadgeBackgroundColor(Color.parseColor("#19B9F5"));
			bv.setTextSize(10);
		}
		// Both detail views load the same page for the current product id.
		sv_info.loadUrl("http://service.mall-host.example/ProductDetail.aspx?proId="+pruductId);
		sv_info1.loadUrl("http://service.mall-host.example/ProductDetail.aspx?proId="+pruductId);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-reads every extra because the activity is reused for another product. The share text
		// from the first load is kept, and the quantity keeps its current value.
		pruductName = intent.getStringExtra("msg1");
		pruductId = intent.getStringExtra("msg2");
		title = intent.getStringExtra("msg3");
		price = intent.getStringExtra("msg4");
		jinyuan = intent.getStringExtra("msg5");
		pronumber.setText(String.valueOf(number));
		getService_getProductInfo();
		sv_info.loadUrl("http://service.mall-host.example/ProductDetail.aspx?proId="+pruductId);
		sv_info1.loadUrl("http://service.mall-host.example/ProductDetail.aspx?proId="+pruductId);

		if (jinyuan == null) {
			jinyuan = ProductZheKou;
		}

		if (ib_qugouwuche != null) {
			bv = new BadgeView(this, ib_qugouwuche);
			bv.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			bv.setBadgeMargin(0, 0);
			bv.setGravity(Gravity.CENTER);
			bv.setSingleLine();
			bv.setBadgeBackgroundColor(Color.parseColor("#19B9F5"));
			bv.setTextSize(10);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes the badge on each return, since the shared cart count may have changed on
		// another screen.
		flushShoppingCatrProCount();
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * 刷新购物车產品數量
	 */
	public void flushShoppingCatrProCount() {
		if (bv != null) {
			// The count lives in MyApplication so every screen shows the same number; zero or less
			// hides the badge.
			int count = ((MyApplication) getApplicationContext())
					.getShoppingcartnumber();
			if (count > 0) {
				bv.setText(count + "");
				bv.show();
			} else {
				bv.hide();
			}
		}
	}

	/**
	 * 加產品數量
	 * 
	 * @param count
	 */
	public void flushShoppingCatrProCountByAdd(int count) {
		if (bv != null) {
			// Adds count to the shared cart total and stores it back before showing it; for
			// example, a total of 4 plus 3 becomes 7 on the badge.
			int total = ((MyApplication) getApplicationContext())
					.getShoppingcartnumber();
			total = total + count;

			((MyApplication) getApplicationContext())
					.setShoppingcartnumber(total);

			if (total > 0) {
				bv.setText(total + "");
				bv.show();
			} else {
				bv.hide();
			}
		}
	}

	private View.OnClickListener share = new View.OnClickListener() {
		public void onClick(View arg0) {
			// Sharing needs a stored phone number, which goes into the shared link together with
			// the product id; without one the user is sent to log in.
			if (!"".equals(sp.getString("phone", ""))
					&& sp.getString("phone", "") != null) {
				getMyApplication().addsShare(
						ProductInfoActivity.this,
						pruductName,
						"http://service.mall-host.example"
								+ "/ProductShare.aspx?phone="
								+ sp.getString("phone", "") + "&proId="
								+ pruductId, path, info);
			} else {
				toast.showToast(R.string.user_nologin);
				Intent intent = new Intent(ProductInfoActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
			}

		}
	};

	/**
	 * 商品详情界面跳转 进入商品介绍界面
	 */
	public void goInfo(View v) {
		Intent intent = new Intent(this, ProductInfoInfoActivity.class);
		intent.putExtra("msg1", pruductName);
		intent.putExtra("msg2", pruductId);
		// Passes the price as it is formatted on screen, with the currency sign and two decimals.
		intent.putExtra("msg3", tv_proPrice.getText().toString());
		startActivity(intent);
	}

	/**
	 * 商品详情界面跳转 进入商品评论界面
	 */
	public void goComment(View v) {
		// numComm is "0" only after a reply with no comments; before any reply it is null and the
		// list still opens.
		if ("0".equals(numComm)) {
			toast.showToast("此商品暂时无人评论哦");
		} else {
			Intent intent = new Intent(this, ProductInfoCommentListActivity.class);
			intent.putExtra("msg1", pruductName);
			intent.putExtra("msg2", pruductId);
			startActivity(intent);
		}

	}

	/*
	 * 进入商家页
	 */
	public void goShopInfo(View v) {
		Intent intent = new Intent(this, ProductInfoShopInfoActivity.class);
		intent.putExtra("msg1", pro_shopinfo_name.getText().toString());
		intent.putExtra("msg2", VendorId);
		// Both values come from the product reply, so tapping before it arrives does nothing.
		if (!TextUtils.isEmpty(VendorId)
				&& !TextUtils.isEmpty(pro_shopinfo_name.getText().toString())) {
			startActivity(intent);
		}
	}

	/**
	 * 加入购物车按钮 未登录时加入本地购物车
	 */
	public void jiaRuGouWuChe(View v) {

		// The stock label's plain text is "库存:" followed by the Stock value, because the font
		// markup is dropped, so this matches only when Stock is "0".
		if ("库存:0".equals(tv_kucun_1.getText().toString())) {
			toast.showToast(R.string.product_info_addshoppingcarterror_kucun_wuhuo);
		} else {
			// An empty stored name means no logged-in user, so the item goes into the local cart
			// list in MyApplication instead of to the server.
			if ("".equals(sp.getString("name", ""))) {
				// Works on a clone of the last product reply, so productInfo must already be
				// loaded; the clone gains the spec string, amount and ProductId keys used by the
				// local cart.
				JsonMap<String, Object> jm = (JsonMap<String, Object>) productInfo
						.clone();
				jm.put("speStr", getProductParamsSelect());
				cartAmount = Integer.parseInt(pronumber.getText().toString());
				jm.put("Amount", pronumber.getText().toString());
				jm.put("ProductId", jm.getStringNoNull("Id"));
				String id = jm.getStringNoNull("ProductId");
				List<JsonMap<String, Object>> cartNoUser = getMyApplication()
						.getShoppingCartNoUser();
				boolean isHas = false;
				// A local entry counts as the same item only when both ProductId and the spec
				// string match; its Amount then grows, for example from 2 to 5 when 3 more are
				// added.
				for (JsonMap<String, Object> j : cartNoUser) {
					if (id.equals(j.getStringNoNull("ProductId"))
							&& jm.getStringNoNull("speStr").equals(
									j.getStringNoNull("speStr"))) {
						isHas = true;
						int num = j.getInt("Amount", 0);
						j.put("Amount",
								num
										+ Integer.parseInt(pronumber.getText()
												.toString()));
						break;
					}
				}
				if (!isHas)
					getMyApplication().addShoppingCartNoUser(jm);
				showsuccess();
			} else {
				// The server path ends in showsuccess through callBack once the add succeeds.
				getData_addShoppingCart();
			}
		}
	}

	// 商品参数-----------------
	private String getProductParamsSelect() {
		// Joins the Id of the selected entry in each spec group with commas, skipping groups whose
		// position is out of range. For example, selections with Ids 12 and 7 give "12,7", and no
		// groups give "".
		String specIds = "";
		for (LayoutProductInfoParams1 params : pips) {
			if (params.getData() != null && params.getTv_position() > -1
					&& params.getTv_position() < params.getData().size())
				specIds += params.getData().get(params.getTv_position())
						.getStringNoNull("Id") + ",";
		}
		// Removes the trailing comma left by the loop.
		if (specIds.length() > 1)
			specIds = specIds.substring(0, specIds.length() - 1);
		return specIds;
	}

	// 商品参数-----------------

	/**
	 * 收藏按钮 添加或取消收藏该商品
	 */
	public void guanzhu(View v) {
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {

			toast.showToast(R.string.shopping_nologin);

			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
		} else {
			// When the product is already followed, the user must confirm the cancel first.
			// Otherwise the follow request is sent and the icon and state switch at once, without
			// waiting for the reply.
			if (attentionState == 1) {
				showsubmint();
			} else {
				getData_addUserLike();
				attentionState = 1;
				ib_guanzhu
						.setBackgroundResource(R.drawable.product_info_guanzhu_ok);
			}
		}
	}

	/**
	 * 前往购物车按钮
	 */
	public void goShoppingCart(View v) {
		// Switches the main tab host to index 2 and announces it by broadcast so the cart screen
		// can react.
		getMyApplication().getMain().getTabHost().setCurrentTab(2);
		
		Intent intent = new Intent("GoShoppingCartBroadcastReceiver");
		sendBroadcast(intent);
		
	}

	/**
	 * 加本商品数量
	 */
	public void jia(View v) {
		// Reads the quantity back from the label because updateNum's dialog can change the label
		// without touching number.
		number = Integer.valueOf(pronumber.getText().toString());
		if (number < 999) {
			number++;
		}
		pronumber.setText(String.valueOf(number));
	}

	/**
	 * 减本商品数量
	 */
	public void jian(View v) {
		number = Integer.valueOf(pronumber.getText().toString());
		if (number > 1) {
			number--;
		}
		pronumber.setText(String.valueOf(number));
	}

	/**
	 * Last product reply drawn; the local cart clone and the server cart request both read from
	 * it.
	 */
	private JsonMap<String, Object> productInfo;

	/**
	 * Draws one product reply; waht is 2 for a spec reply, which colors the spec part of the name,
	 * and any other value shows the name plainly. A missing key falls back to "" or the given
	 * default, so an empty map draws a blank product with a price of 0.00.
	 */
	private void flustProductInfo(JsonMap<String, Object> info, int waht) {
		productInfo = info;
		// 判断用户是否用关注该商品选项
		ib_guanzhu
				.setBackgroundResource(Integer.parseInt(info
						.getStringNoNull("userAttentionCount", "0")) == 1 ? R.drawable.product_info_guanzhu_ok
						: R.drawable.product_info_guanzhu_no);

		// userAttentionCount decides both the follow icon above and this state, and must parse as
		// an integer.
		attentionState = Integer.parseInt(info
				.getStringNoNull("userAttentionCount", "0"));
		VendorId = info.getStringNoNull("VendorId");

		// The row is hidden when the section title equals "兑换区". For a reply handled by
		// resultDetail, its ProductZheKou check runs afterwards and sets this row's visibility
		// again.
		if (title != null) {
			if (title.equalsIgnoreCase("兑换区")) {
				ll_jifenjinyuan.setVisibility(View.GONE);
			} else {
				ll_jifenjinyuan.setVisibility(View.VISIBLE);
			}
		}

		productPrice = info.getStringNoNull("ShowPrice", "0");
		// Formats to two decimals, for example ShowPrice "12.5" shows as "￥12.50".
		tv_proPrice.setText("￥"
				+ new DecimalFormat("0.00").format(Double
						.valueOf(productPrice)));
		pruductName = info.getStringNoNull("SalesName");

		shopinfo_shoppic.setImgUrl(info.getStringNoNull("ShopMainImage"));
		pro_shopinfo_name.setText(info.getStringNoNull("StoreName"));

		tv_financial_benefits.setText(StringUtil.StringTodouble3(info
				.getStringNoNull("UserManageRebate")));

		tv_pension_benefits.setText(StringUtil.StringTodouble3(info
				.getStringNoNull("UserOld_AgeRebate")));
		tv_account_jinyuan.setText(StringUtil.StringTodouble3(info
				.getStringNoNull("UserPercent")));

		// Colors the last SpecValue-length characters of the name red. For a name "Tea 500g" and
		// SpecValue "500g", the span runs from 4 to 8, so SpecValue must not be longer than the
		// name.
		if (2 == waht) {
			SpannableStringBuilder style = new SpannableStringBuilder(
					pruductName);
			style.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.textcolorred1)), pruductName.length()
							- info.getStringNoNull("SpecValue").length(),
					pruductName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_proName.setText(style);

		} else {
			tv_proName.setText(pruductName);

		}
		tv_proInfo.setText(info.getStringNoNull("Describe"));
		tv_proAfterService.setText(info.getStringNoNull("ProductName"));
		tv_kucun_1.setText(Html.fromHtml("库存:"
				+ "<font color=red>"
				+ info.getStringNoNull("Stock") + "</font>"));
		tv_kucun.setText(Html.fromHtml("已售:" + "<font color=red>"
				+ info.getStringNoNull("SoldNumber") + "</font>"));
		// Kept as text so goComment can compare it with "0".
		numComm = info.getStringNoNull("totalSum", "0");
		tv_proComment.setText(numComm + getString(R.string.product_info_comment));

		// Rebuilds the spec selectors, which resets each group to its first entry.
		flustProductInfo2(info.getList_JsonMap("SpecLst"));

	}

	private void setAdapter_proImgs(List<JsonMap<String, Object>> data) {
		this.data = data;
		BaseAdapter adapter = new SimpleAsyImgAdapter(this, data,
				R.layout.item_product_info_imgs, new String[] { "Path" },
				new int[] { R.id.i_p_i_i_iv_pic }, R.drawable.img_def_product);
		pro_gallery.setAdapter(adapter);

		// Starts near the middle of the int range so the gallery can scroll both ways, then aligns
		// down to a multiple of the image count so the first image shows. With 4 images,
		// 1073741823 becomes 1073741820; the list must not be empty.
		defSelect = Integer.MAX_VALUE / 2;
		if (defSelect % data.size() != 0) {
			defSelect = defSelect - defSelect % data.size();
		}
		fulshGuangGaoZhiShiQi(defSelect);

		pro_gallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						fulshGuangGaoZhiShiQi(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						fulshGuangGaoZhiShiQi(0);
					}
				});
	}

	/**
	 * 根据条目切换，显示相应的索引图 selectPposition 目前选择的条目的位置
	 */
	private void fulshGuangGaoZhiShiQi(int selectPposition) {
		// Dots are rebuilt on each selection, and none are shown for zero or one image.
		pro_dot_ll.removeAllViews();
		if (data != null && data.size() > 1) {
			// Maps the large gallery position onto an image index, for example 1073741821 with 4
			// images gives dot 1.
			int selected = selectPposition % data.size();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(4, 0, 4, 0);// 左右间距
			for (int i = 0; i < data.size(); i++) {
				ImageView iv = new ImageView(this, null,
						R.style.defaultImgBG);
				if (i == selected) {
					iv.setImageResource(R.drawable.ind_selected);
				} else {
					iv.setImageResource(R.drawable.ind_normal);
				}
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				pro_dot_ll.addView(iv, lp);
			}
		}
	}

	/**
	 * 控件点击监听
	 */
	private LayoutProductInfoParams1.MyOnItemClickListener itemClickListener = new LayoutProductInfoParams1.MyOnItemClickListener() {

		@Override
		public void itemClick(LayoutProductInfoParams1 params, TextView tv,
				int position) {
			// Any selector tap sends the full current selection of all groups, not only the tapped
			// one.
			getService_getProudctInfoByByproidandSpec(getProductParamsSelect());
		}
	};

	// 商品參數-------------------------------
	private void flustProductInfo2(List<JsonMap<String, Object>> specs) {
		pips = new ArrayList<LayoutProductInfoParams1>();
		ll_proParams.removeAllViews();
		for (JsonMap<String, Object> jm : specs) {
			LayoutProductInfoParams1 ppi = new LayoutProductInfoParams1(this);
			ppi.setTitle(jm.getStringNoNull("Name"));
			// Each group starts with entry 0 selected.
			ppi.setParamsData(jm.getList_JsonMap("svLst"), 0);
			ppi.setItemClickListener(itemClickListener);
			ll_proParams.addView(ppi);
			pips.add(ppi);
		}
	}

	// 商品參數--------------------------------

	private void getService_getProductInfo() {
		showProgress();
		// The post runs on a worker thread, and its result comes back through handler, where
		// cancelProgress closes the progress shown here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = "http://service.mall-host.example"
						+ "/ProudctWebService.asmx/GetProductById";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userName", sp.getString("name", ""));
				params.put("proId", pruductId);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// The server expects the whole JSON object of userName and proId in a single form
				// field named productId.
				param.add(new BasicNameValuePair("productId", new Gson()
						.toJson(params)));
				GetData.doPost(handler, httpUrl, param, 1);
			}
		}).start();
	}

	/**
	 * Same as the product request, with the joined spec ids added under Spec and the JSON sent in
	 * the field ProIdandSpec.
	 */
	private void getService_getProudctInfoByByproidandSpec(final String spec) {
		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = "http://service.mall-host.example"
						+ "/ProudctWebService.asmx/GetProductByproidandSpec";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userName", sp.getString("name", ""));
				params.put("proId", pruductId);
				params.put("Spec", spec);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("ProIdandSpec", new Gson()
						.toJson(params)));
				GetData.doPost1(handler, httpUrl, param, 1);
			}
		}).start();
	}

	// ------------------加入购物车-------------------------

	private void getData_addShoppingCart() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addShopping");
		params.put("proId", pruductId);
		// Reads productInfo, so the product must have loaded before a logged-in add.
		params.put("proName", productInfo.getStringNoNull("ProductName"));
		params.put("speStr", getProductParamsSelect());
		params.put("Amount", pronumber.getText().toString());
		params.put("UserAccount", sp.getString("name", ""));

		// Stored before the request so showsuccess adds the right amount to the badge once
		// callBack reports success.
		cartAmount = Integer.parseInt(pronumber.getText().toString());

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/AddShoppingCart");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_addShoppingCart);
		getDataUtil.getData(queue);

	}

	// ------------------加入购物车-------------------------

	// -----------------用户收藏--------------------------------

	private void getData_addUserLike() {
		// The same request is sent both to follow and to cancel a follow; the caller switches the
		// local state.
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "userInfo");
		params.put("userName", sp.getString("name", ""));
		params.put("proId", pruductId);

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/AddUserAttention");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_addUserLike);
		getDataUtil.getData(queue);
	}

	// -----------------用户收藏--------------------------

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first, whatever its outcome.
			cancelProgress();
			switch (msg.what) {
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgResultSuccess:
				resultDetail(msg);
				break;
			case R.id.msgloadDetail:
				resultDetail1(msg);
				break;
			}
		};

		// Draws a product reply in mode 1, saves the share picture and area, fills the gallery and
		// then sets the jinyuan rows from ProductZheKou.
		private void resultDetail(Message msg) {
			MobclickAgent.onEvent(ProductInfoActivity.this, "SubmitOrders");
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(ProductInfoActivity.this,
					mString)) {
				List<JsonMap<String, Object>> data = JsonParseHelper
						.getJsonMap_List_JsonMap(mString, "Info");
				if (data.size() > 0) {
					flustProductInfo(data.get(0), 1);

					path = data.get(0).getStringNoNull("ProductPic");
					productArea = data.get(0).getStringNoNull("ProductArea");

					flushGuangGao2(
							data.get(0).getList_JsonMap("productPicList"),
							pro_dot_ll, pro_gallery, productArea, data.get(0)
									.getStringNoNull("SpecificationsImgPath"));

					jinyuan = data.get(0).getStringNoNull("ProductZheKou");

					if (!TextUtils.isEmpty(jinyuan)) {
						// "0" hides the jinyuan lines and shows the other row; any other value
						// shows them with two decimals, for example "3" as "金元3.00". An empty
						// value hides both lines and leaves the other row as flustProductInfo set
						// it.
						if (jinyuan.equals("0")) {
							p_i_tv_add.setVisibility(View.GONE);
							p_i_tv_zhu2.setVisibility(View.GONE);
							ll_jifenjinyuan.setVisibility(View.VISIBLE);
						} else {
							p_i_tv_add.setVisibility(View.VISIBLE);
							p_i_tv_zhu2.setVisibility(View.VISIBLE);
							ll_jifenjinyuan.setVisibility(View.GONE);
							tv_zhu1.setText("金元"
									+ new DecimalFormat("0.00")
											.format(Double.valueOf(jinyuan)));
						}
					} else {
						p_i_tv_add.setVisibility(View.GONE);
						p_i_tv_zhu2.setVisibility(View.GONE);
					}

				} else {
					flustProductInfo(new JsonMap<String, Object>(), 1);
				}
			} else {
				toast.showToast(getString(R.string.msg_load_data_failure));
			}
		}

		// Draws a spec reply in mode 2, with the spec value shown red in the name; the area saved
		// from the first reply is passed to the gallery, and only then is it replaced.
		private void resultDetail1(Message msg) {
			MobclickAgent.onEvent(ProductInfoActivity.this, "SubmitOrders");
			String mString = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(ProductInfoActivity.this,
					mString)) {
				List<JsonMap<String, Object>> data = JsonParseHelper
						.getJsonMap_List_JsonMap(mString, "Info");
				System.out.println(data);
				if (data.size() > 0) {
					flustProductInfo(data.get(0), 2);
					flushGuangGao2(
							data.get(0).getList_JsonMap("productPicList"),
							pro_dot_ll, pro_gallery, productArea, data.get(0)
									.getStringNoNull("SpecificationsImgPath"));
					productArea = data.get(0).getStringNoNull("ProductArea");
				} else {
					flustProductInfo(new JsonMap<String, Object>(), 2);
				}
			} else {
				toast.showToast(getString(R.string.msg_load_data_failure));
			}
		}
	};

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A network failure shows a network error. A reply rejected by isOkAndCodeIsNot1
			// closes the page only for a product load; other requests simply stop.
			if (entity.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(ProductInfoActivity.this,
						entity.getInfo())) {
					switch (entity.what) {
					// 获取商品信息
					case what_getProductInfo:
					case what_getProudctInfoByByproidandSpec:
						List<JsonMap<String, Object>> info = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty Info list still redraws, with blank fields and a price of 0.00.
						if (info.size() > 0) {
							flustProductInfo(info.get(0), entity.what);
							flushGuangGao2(
									info.get(0).getList_JsonMap(
											"productPicList"), pro_dot_ll,
									pro_gallery, productArea, info.get(0)
											.getStringNoNull(
													"SpecificationsImgPath"));
						} else {
							flustProductInfo(new JsonMap<String, Object>(),
									entity.what);
						}
						break;
					// 添加购物车
					case what_addShoppingCart:
						showsuccess();
						break;
					case what_addUserLike:
						toast.showToast(JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" }));
						break;
					default:
						break;
					}
				} else {
					if (entity.what == what_getProductInfo)
						finish();
				}
			} else {
				ShowGetDataError.showNetError(ProductInfoActivity.this);
			}
			// Runs on every path, so each queued request must have shown progress first.
			cancelProgress();

		}
	};

	private void showsubmint() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.shopping_prompt).setMessage(
				R.string.user_like_confirm_cancle_attention);

		// The button labeled Cancel only runs onResume again, leaving the follow state as it was.
		builder.setPositiveButton(R.string.Cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						onResume();
					}
				});

		builder.setNegativeButton(R.string.Ensure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Confirming sends the same follow request and marks the product as not
						// followed locally.
						getData_addUserLike();
						attentionState = 0;
						ib_guanzhu
								.setBackgroundResource(R.drawable.product_info_guanzhu_no);
					}
				});

		builder.show();
	}

	private void showsuccess() {
		MobclickAgent.onEvent(this, "AddToCart");
		
		// Adds cartAmount to the shared count before the dialog opens, so the badge is already
		// updated when the user decides.
		flushShoppingCatrProCountByAdd(cartAmount);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.shopping_prompt).setMessage(
				R.string.product_info_addshoppingcart);

		builder.setPositiveButton(R.string.product_info_goshoppingcart,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Selects the cart tab and also starts ShoppingActivity.
						getMyApplication().getMain().getTabHost().setCurrentTab(2);
						
						Intent intent = new Intent(ProductInfoActivity.this,
								ShoppingActivity.class);
						startActivity(intent);
					}
				});

		builder.setNegativeButton(R.string.product_info_visitagain,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Continuing to shop closes this product page.
						finish();
					}
				});
		builder.show();
	}

	Dialog dialogPronum;
	EditText dialogEdit;
	ImageView dialogJian, dialogJia, dialogCancle, dialogSubmit;
	TextView dialogPrice, dialogNum;
	int pronum;

	/**
	 * Opens a quantity dialog prefilled with the current quantity and the formatted price; only
	 * its OK button writes back to pronumber.
	 */
	public void updateNum(View v) {
		dialogPronum = new Dialog(this, R.style.loginDialogTheme);
		dialogPronum.setCanceledOnTouchOutside(false);
		dialogPronum.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_shoppingcart_pronum, null);
		dialogEdit = (EditText) view.findViewById(R.id.i_s_et_product_pronum);
		dialogJian = (ImageView) view.findViewById(R.id.i_s_iv_pronum_jian);
		dialogJia = (ImageView) view.findViewById(R.id.i_s_iv_pronum_jia);
		dialogCancle = (ImageView) view.findViewById(R.id.i_s_bt_quxiao);
		dialogSubmit = (ImageView) view.findViewById(R.id.i_s_bt_queding);

		dialogPrice = (TextView) view.findViewById(R.id.i_s_tv_price);
		dialogNum = (TextView) view.findViewById(R.id.i_s_tv_pronum);
		dialogPronum.setContentView(view);

		dialogJia.setOnClickListener(onClickListener);
		dialogJian.setOnClickListener(onClickListener);
		dialogCancle.setOnClickListener(onClickListener);
		dialogSubmit.setOnClickListener(onClickListener);

		dialogPrice.setText("￥"
				+ new DecimalFormat("0.00").format(Double
						.valueOf(productPrice)));
		dialogEdit.setText(pronumber.getText().toString());
		dialogNum.setVisibility(View.GONE);

		dialogPronum.show();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An emptied field counts as 0, which OK ignores.
			String text = dialogEdit.getText().toString();
			// Every button first parses the edited text, so typed values are included; non-numeric
			// text cannot be parsed.
			pronum = "".equals(text) ? 0 : Integer.parseInt(text);
			switch (v.getId()) {
			case R.id.i_s_iv_pronum_jian:
				// Minus stops at 1 and plus stops at 999, the same limits as jia and jian.
				if (pronum > 1)
					pronum--;
				dialogEdit.setText(String.valueOf(pronum));
				break;
			case R.id.i_s_iv_pronum_jia:
				if (pronum < 999)
					pronum++;
				dialogEdit.setText(String.valueOf(pronum));
				break;
			case R.id.i_s_bt_quxiao:
				dialogPronum.cancel();
				break;
			case R.id.i_s_bt_queding:
				if (!"".equals(dialogEdit.getText().toString()) && pronum > 0) {
					pronumber.setText(String.valueOf(pronum));
					dialogPronum.cancel();

				}
				break;
			default:
				break;
			}
		}
	};

	// 分享功能所需数据
	private void getData_Share() {
		// Asks for the share text of share type "4"; its reply goes to its own callback, not to
		// callBack, and shows no progress.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("shareType", "4");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/MarsterWebService.asmx/GetShareTtiele");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					try {
						// Keeps only the Info string for the share listener; if the reply fails or
						// is not JSON, info stays unchanged.
						info = new JSONObject(entity.getInfo()).getString("Info");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		getDataUtil.getData(queue);
	}
}
