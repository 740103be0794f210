/*
 * WebView preset for showing a product's HTML detail. It turns on JavaScript and zoom, fits pages
 * to the screen width through a wide viewport with overview mode, and installs a default
 * WebViewClient so that followed links load inside this view.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示商品图文详情网页的控件，可放大缩小
 */
public class LayoutProductInfoInfoShowView extends WebView {

	public LayoutProductInfoInfoShowView(Context context) {
		super(context);
		init();
	}

	public LayoutProductInfoInfoShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LayoutProductInfoInfoShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 页面内的链接仍在本控件中打开
		setWebViewClient(new WebViewClient());
	}
}
