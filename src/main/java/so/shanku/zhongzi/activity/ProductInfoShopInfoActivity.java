/*
 * Shows a shop's home page for the name in "msg1" and the id in "msg2". The title bar's search
 * button opens a shop search that receives the shop id. A Timer runs FulstTimerTask every second,
 * and one ShopHomeTemplate request brings the page data. The callback passes the first "Info" row
 * to refulsh, which fills the name, intro, images, score and banner. It also flattens three
 * product floors into padded grid rows. Tapping a grid cell opens ProductInfoActivity for that
 * row, and onNewIntent repeats the whole setup for a new shop.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.SmallShopDetailAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.GridViewNoScroll;
import so.shanku.zhongzi.view.LayoutProductCommentStartView;
import so.shanku.zhongzi.view.MyGallery;

public class ProductInfoShopInfoActivity extends AymActivity {
	final private String TAG = getClass().getSimpleName();
	private String shopname;

	@ViewInject(id = R.id.scrollView1)
	private ScrollView scrollView1;

	// 控件引用
	@ViewInject(id = R.id.shopinfo_ll_name)
	private TextView ll_name;// 名称

	@ViewInject(id = R.id.shopinfo_ll_shopintroduce)
	private TextView ll_shopintroduce;// 店铺简介

	@ViewInject(id = R.id.ishopinfo_lpcs_evaluation)
	private LayoutProductCommentStartView evaluation;// 评估值

	@ViewInject(id = R.id.shopinfo_iv_logo)
	private AsyImgView iv_logo;// 店铺logo

	@ViewInject(id = R.id.shopinfo_iv_sign)
	private AsyImgView iv_sign;// 图标

	@ViewInject(id = R.id.shopinfo_ll_guanggao_zhishiqi)
	private LinearLayout ll_guanggao;

	@ViewInject(id = R.id.shopinfo_g_guanggao, itemClick = "guanggaoItemClick")
	private MyGallery g_guanggao;

	@ViewInject(id = R.id.shopinfo_newgoods_gv)
	private GridViewNoScroll newgoods_gv;// 新品

	// 数据

	private String ShopId;

	/**
	 * Created in onCreate and replaced in onNewIntent; cancelled in onNewIntent and onDestroy.
	 */
	private Timer timer;

	/** 广告循环 */
	private MyActivity.FulstTimerTask timerTask;

	/**
	 * Tag for the shop template request, matched in callBack.
	 */
	private final int what_ShopHomeTemplate = 110;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info_shopinfo);
		shopname = getIntent().getStringExtra("msg1");
		ShopId = getIntent().getStringExtra("msg2");

		initActivityTitle(shopname, true, R.drawable.search2, OnSearch);

		timer = new Timer();
		if (timerTask == null)
			timerTask = new MyActivity.FulstTimerTask();

		// First run after one second, then once every second.
		timer.schedule(timerTask, 1000, 1000);

		getData_ShopHomeTemplate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shopname = intent.getStringExtra("msg1");
		ShopId = intent.getStringExtra("msg2");
		initActivityTitle(shopname, true, R.drawable.search2, OnSearch);
		// a TimerTask can only be scheduled once, so replace both timer and task
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timerTask = new MyActivity.FulstTimerTask();

		timer.schedule(timerTask, 1000, 1000);
		getData_ShopHomeTemplate();
	}

	private void getData_ShopHomeTemplate() {
		Map<String, Object> params = new HashMap<String, Object>();
		GetDataQueue queue = new GetDataQueue();
		params.put("Params_key", "ShopVendorID");
		params.put("StoreID", ShopId);
		queue.setActionName("/ShopWebService.asmx/ShopHomeTemplate");
		queue.setParamsNoJson(params);
		queue.setWhat(what_ShopHomeTemplate);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			List<JsonMap<String, Object>> data;
			if (entity.isOk()) {
				// A reply rejected by isOK is dropped with no further action; only a network
				// failure shows the error.
				if (ShowGetDataError.isOK(ProductInfoShopInfoActivity.this,
						entity.getInfo())) {
					switch (entity.what) {
					case what_ShopHomeTemplate:
						data = JsonParseHelper.getJsonMap_List_JsonMap(
								entity.getInfo(), "Info");
						// Only the first row is used; a null or empty list leaves the page
						// unchanged.
						if (data != null && data.size() > 0) {
							refulsh(data.get(0));
						}
						break;
					default:
						break;
					}
				}
			} else {
				ShowGetDataError.showNetError(ProductInfoShopInfoActivity.this);
			}
		}
	};

	private void refulsh(JsonMap<String, Object> data) {
		ll_name.setText(data.getStringNoNull("StoreName"));
		ll_shopintroduce.setText(data.getStringNoNull("ShopFeature"));
		iv_sign.setImgUrl(data.getStringNoNull("UrlLink"));
		iv_logo.setImgUrl(data.getStringNoNull("ShopMainImage"));
		// A missing "Score" shows as 5.
		evaluation.setStartNum(data.getInt("Score", 5));
		flushGuangGao(data.getList_JsonMap("Banner"), ll_guanggao, g_guanggao,
				1);
		List<JsonMap<String, Object>> floorData = new ArrayList<JsonMap<String, Object>>();
		// Passed to the adapter but nothing is added to it here.
		List<JsonMap<String, Object>> _data_list = new ArrayList<JsonMap<String, Object>>();
		// Floors 1 to 3 are read from "HomeContents" under keys such as "F1ProductContents" and
		// "F1TitleType"; each product first gets type 0 and its floor's title.
		for (int i = 0; i < 3; i++) {
			String _ProductContents = "F" + (i + 1) + "ProductContents";
			String _TitleType = "F" + (i + 1) + "TitleType";
			List<JsonMap<String, Object>> _dataProduct = data.getJsonMap(
					"HomeContents").getList_JsonMap(_ProductContents);
			for (JsonMap<String, Object> jsonMap : _dataProduct) {
				jsonMap.put("type", 0);
				jsonMap.put("TitleType", data.getJsonMap("HomeContents")
						.getStringNoNull(_TitleType));
			}
			// Empty floors are skipped. Otherwise the first product becomes type 1 and the second
			// type 2, and the rest stay 0.
			if (_dataProduct.size() != 0) {
				_dataProduct.get(0).put("type", 1);
				if (_dataProduct.size() > 1) {
					_dataProduct.get(1).put("type", 2);
				}

				int last;
				// A floor with one product gets a copy of that product with type 4 and a blank
				// title, which brings the size to 2.
				if (1 == _dataProduct.size()) {
					JsonMap<String, Object> map = new JsonMap<String, Object>();
					Set<String> keys = _dataProduct.get(0).keySet();
					// Keys are copied into a new map, so setting type and title on the copy leaves
					// the first product unchanged.
					for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
						String key = (String) iterator.next();
						map.put(key, _dataProduct.get(0).get(key));
					}
					_dataProduct.add(map);
					last = _dataProduct.size() - 1;
					_dataProduct.get(last).put("type", 4);
					_dataProduct.get(last).put("TitleType", "     ");
				}
				// An odd count is made even with a copy of the first product as type 3; for
				// example, three products become types 1, 2, 0 and then 3.
				if (1 == _dataProduct.size() % 2) {
					JsonMap<String, Object> map = new JsonMap<String, Object>();
					Set<String> keys = _dataProduct.get(0).keySet();
					for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
						String key = (String) iterator.next();
						map.put(key, _dataProduct.get(0).get(key));
					}
					_dataProduct.add(map);
					last = _dataProduct.size() - 1;
					_dataProduct.get(last).put("type", 3);
					_dataProduct.get(last).put("TitleType", "     ");
				}
				// Floors are concatenated in order into one grid list.
				floorData.addAll(_dataProduct);
			}
		}
		setclassfiyadapter(floorData, newgoods_gv, _data_list);
		// Scrolls the page to y = 20 after filling it.
		scrollView1.smoothScrollTo(0, 20);
		newgoods_gv.setOnItemClickListener(listener);
	}

	/**
	 * The position indexes goodsdata, the padded list, so a padding cell opens the product it was
	 * copied from.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			Intent intent = new Intent(ProductInfoShopInfoActivity.this,
					ProductInfoActivity.class);
			intent.putExtra("msg1", goodsdata.get(position)
					.getString("ProductName"));
			intent.putExtra("msg2", goodsdata.get(position).getString(
					"ProductContentID"));
			startActivity(intent);
		}
	};

	/**
	 * Set in setclassfiyadapter and read by the grid click listener.
	 */
	private List<JsonMap<String, Object>> goodsdata;

	private void setclassfiyadapter(List<JsonMap<String, Object>> data,
			GridViewNoScroll gridView, List<JsonMap<String, Object>> _data_list) {
		goodsdata = data;
		adapter = new SmallShopDetailAdapter(this, goodsdata,
				R.layout.item_smallshop_goods_adapter,
				new String[] { "ProductName" },
				new int[] { R.id.smallshop_goods_tx_item_icon },
				R.drawable.img_def_product, _data_list);
		gridView.setAdapter(adapter);
	}

	private SmallShopDetailAdapter adapter;

	// 图片循环滚动计时器
	@Override
	protected void onDestroy() {
		// Stops the repeating timer task once the activity is gone.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}

	/**
	 * Opens the shop search and passes ShopId as "msg1".
	 */
	View.OnClickListener OnSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ProductInfoShopInfoActivity.this,
					ProductShopInfoSearchActivity.class);
			intent.putExtra("msg1", ShopId);
			startActivity(intent);
		}
	};

}
