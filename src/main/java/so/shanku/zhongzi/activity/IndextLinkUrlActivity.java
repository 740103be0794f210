/*
 * Shows a web page under the title bar. msg1 becomes the title with a back button, JavaScript is
 * enabled, and msg2 is loaded as the URL. Text that declares no charset is decoded as UTF-8.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;

/**
 * 广告链接页面：msg1 标题，msg2 链接地址.
 */
public class IndextLinkUrlActivity extends AymActivity {
	@ViewInject(id = R.id.title_webview)
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_webview);
		initActivityTitle(getIntent().getStringExtra("msg1"), true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("msg2"));
	}
}
