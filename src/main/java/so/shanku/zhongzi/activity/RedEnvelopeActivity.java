/*
 * Loads one of four rule pages from GetDataConfing into a WebView under a fixed rules title,
 * choosing the page from the int extra msg1.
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
 * 账户规则页面：msg1(int)为账户来源，3养老金账户、4盛世金元、5推荐账户，
 * 6我的红包及没有msg1(共享红包)显示红包规则.
 */
public class RedEnvelopeActivity extends AymActivity {
	@ViewInject(id = R.id.title_webview)
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_webview);
		initActivityTitle(R.string.red_rule, true);
		String url;
		// Any value other than 3, 4 or 5, not just the default 6, loads hongbao_ip; e.g. msg1 = 4
		// loads shengshi_ip. These int codes differ from the string codes RulesActivity reads.
		switch (getIntent().getIntExtra("msg1", 6)) {
			case 3:
				url = GetDataConfing.yanglao_ip;
				break;
			case 4:
				url = GetDataConfing.shengshi_ip;
				break;
			case 5:
				url = GetDataConfing.fenxiang_ip;
				break;
			default:
				url = GetDataConfing.hongbao_ip;
				break;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
