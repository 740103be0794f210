/*
 * Shows a web page in a WebView with JavaScript enabled and lets that page open a native product
 * screen through a bridge object. onCreate sets up the WebView and then fetches share text in the
 * background. The share button passes whatever text has arrived to the application's share helper.
 * The page's script calls JY_JavacallHtml on the bridge, which switches to the UI thread before
 * touching the WebView or starting an activity.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

public class GoldChangeActivity extends MyActivity {
	@ViewInject(id = R.id.webview)
	private WebView mwebView;

	@ViewInject(id = R.id.btn_back)
	private ImageButton back;
	@ViewInject(id = R.id.im_share)
	private ImageView share;
	@ViewInject(id = R.id.tv_title)
	private TextView title;
	/**
	 * Share text written by the getData_Share callback; it stays null until that response
	 * succeeds.
	 */
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gold_change);
		setWebView();
		getData_Share();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoldChangeActivity.this.finish();
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getMyApplication().addShare(GoldChangeActivity.this,info, "http://service.shop.example/Activity/ActivityPinPaiRiShare.aspx");
			}
		});
	}

	private void setWebView() {
		mwebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Back is consumed only while the WebView has history to return to; otherwise
				// returning false lets the activity handle the key.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& mwebView.canGoBack()) { // 表示按返回键 //
													// webview.canGoBack()表示是否可以后退
					mwebView.goBack(); // 后退
					handled = true;
				}
				return handled;
			}
		});
		WebSettings webSettings = mwebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 支持html的JavaScript语法
		webSettings.setDefaultTextEncodingName("utf-8");
		// Registers the bridge under the name native, so the page's script reaches it as
		// window.native.
		mwebView.addJavascriptInterface(getHtmlObject(), "native");
		mwebView.loadUrl("http://service.shop.example/Activity/ActivityPinPaiRi.aspx");
	}

	private Object getHtmlObject() {
		return new Object() {
			// Only methods with this annotation can be called from the page. The call arrives on a
			// WebView background thread, which is why the work is wrapped in runOnUiThread.
			@JavascriptInterface
			public void JY_JavacallHtml(final String ProductId, final String zhekou) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Calls the page's showFromHtml function first, then opens the product
						// screen with only the product id, under msg2.
						mwebView.loadUrl("javascript: showFromHtml()");
						Intent intent = new Intent(GoldChangeActivity.this,
								ProductInfoActivity.class);
						intent.putExtra("msg2", ProductId);
						startActivity(intent);
					}
				});
			}
		};
	}

	private void getData_Share() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("shareType", "1");

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/" + "MarsterWebService.asmx" + "/"
				+ "GetShareTtiele");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					JSONObject jsonObj;
					// A JSONException is printed and leaves info unchanged, so sharing uses the
					// earlier value or null.
					try {
						jsonObj = new JSONObject(entity.getInfo());
						info = jsonObj.getString("Info");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ShowGetDataError.showNetError(GoldChangeActivity.this);
				}
			}
		});
		getDataUtil.getData(queue);

	}

	public void goLogin(View v) {
		Intent intent = new Intent(GoldChangeActivity.this, UserLoginActivity.class);
		// Starts the login screen for a result under request code 6.
		startActivityForResult(intent, 6);
	}
}
