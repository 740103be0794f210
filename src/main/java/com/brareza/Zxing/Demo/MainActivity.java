package com.brareza.Zxing.Demo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.activity.ProductInfoActivity;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 扫码后确认产品信息
 */
public class MainActivity extends MyActivity {

	/** 解析出来的URL */
	private String erweima;
	/** 扫描URL */
	private TextView http;
	/** 扫描标题 */
	private TextView title;
	/** 扫描结果框 */
	private LinearLayout resultLayout;

	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_soumiao);

		context = this;

		Intent intent = this.getIntent();
		/* 获取解析结果 */
		erweima = intent.getStringExtra("code");

		http = (TextView) this.findViewById(R.id.a_m_sm_http);
		title = (TextView) this.findViewById(R.id.a_m_sm_title);
		resultLayout = (LinearLayout) this.findViewById(R.id.erwei);

		// 扫码结果单for编码的条码格式，如 MEBKM:TITLE:资料;URL:http://www.amazon.com;;
		if (erweima.indexOf("MEBKM:TITLE:") > -1) {
			// The title runs from just after the 12-character prefix to the first semicolon. For
			// example, "MEBKM:TITLE:Docs;URL:abc;;" gives the title "Docs" and, below, the URL
			// "abc".
			title.setText(erweima.substring(12, erweima.indexOf(";")));

			// The URL runs to the next semicolon, or to the end of the text when there is none.
			int urlStart = erweima.indexOf("URL:") + 4;
			int urlEnd = erweima.indexOf(";", urlStart);
			http.setText(erweima.substring(urlStart, urlEnd < 0 ? erweima.length() : urlEnd));
			http.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The link is read back from the view when tapped, so whatever text is shown
					// is what opens.
					String url = http.getText().toString();
					Uri content_url = Uri.parse(url.contains("://") ? url : "http://" + url); // 没有协议时补上http://
					startActivity(new Intent(Intent.ACTION_VIEW, content_url));
				}
			});
		} else if (erweima.indexOf("http://") == 0 || erweima.indexOf("https://") == 0) {

			title.setVisibility(View.GONE);

			http.setText(erweima);
			http.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Uri content_url = Uri.parse(http.getText().toString());
					startActivity(new Intent(Intent.ACTION_VIEW, content_url));
				}
			});
		} else {
			// The link area is hidden, and the whole text is used as the product code.
			resultLayout.setVisibility(View.GONE);
			getProductId(erweima);
		}

	}

	// 根据产品条码获取产品ID
	private void getProductId(String pnCode) {
		Map<String, Object> data = new HashMap<String, Object>();
		// The map is sent unencoded through setParamsNoJson, with "Params_key" naming the "pnCode"
		// entry beside it.
		data.put("Params_key", "pnCode");
		data.put("pnCode", pnCode);
		GetDataQueue entity = new GetDataQueue();
		entity.setActionName("/ProudctWebService.asmx/GetProductIdByPnCode");
		entity.setParamsNoJson(data);
		entity.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				// A failed request shows a network error; a loaded one is checked by
				// isOkAndCodeIsNot1 before its Info is parsed.
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(MainActivity.this,
							entity.getInfo())) {
						// Info holds a JSON array; an empty one means no product has this code.
						List<JsonMap<String, Object>> PnCodeList = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (PnCodeList.size() == 0) {
							toast.showToast(R.string.toast_no_data);
							return;
						}
						// When several products share the code, only the first match is opened.
						godetail(PnCodeList.get(0).getStringNoNull("ProId"));
					}
				} else {
					ShowGetDataError.showNetError(MainActivity.this);
				}
			}

			private void godetail(String productId) {
				// The context field was set to this activity in onCreate, before the lookup
				// started.
				Intent intent = new Intent(context, ProductInfoActivity.class);
				intent.putExtra("msg1", "");
				intent.putExtra("msg2", productId);
				// "msg1" is left empty and "msg2" carries the product id for the product page.
				MainActivity.this.startActivity(intent);
				// Finishing means that going back from the product page skips this screen.
				MainActivity.this.finish();

			}

		});
		// The callback above runs once the queued request has loaded.
		getDataUtil.getData(entity);
	}

}
