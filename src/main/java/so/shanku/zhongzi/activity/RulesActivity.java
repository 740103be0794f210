/*
 * Loads a rule page from GetDataConfing into a WebView, choosing it from the string extra msg1 and
 * falling back to hongbao_ip.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataConfing;

/**
 * 规则说明页面：msg1 "0"红包、"1"养老积分、"2"分享积分、"3"盛世金元，没有msg1时显示红包规则.
 */
public class RulesActivity extends AymActivity {
	@ViewInject(id = R.id.title_webview)
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_webview);
		initActivityTitle(R.string.red_rule, true);
		// msg1 is read as a String, so an int extra stored under msg1 comes back null and shows
		// the red-envelope page. Putting the literals first makes a null flg simply match nothing;
		// e.g. "2" loads fenxiang_ip.
		String flg = getIntent().getStringExtra("msg1");
		String url = GetDataConfing.hongbao_ip;
		if ("1".equals(flg)) {
			url = GetDataConfing.yanglao_ip;
		} else if ("2".equals(flg)) {
			url = GetDataConfing.fenxiang_ip;
		} else if ("3".equals(flg)) {
			url = GetDataConfing.shengshi_ip;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
