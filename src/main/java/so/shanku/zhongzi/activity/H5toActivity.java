/*
 * Shows a web page in a WebView with JavaScript enabled. The URL comes from the "msg1" intent
 * extra and the title from "msg2". The top bar is hidden, and the back button closes the activity.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;

public class H5toActivity extends MyActivity{
	@ViewInject(id=R.id.webview)
	private WebView mwebView;

	@ViewInject(id=R.id.btn_back)
	private ImageButton back;
	@ViewInject(id=R.id.top)
	private RelativeLayout rl_top;

	@ViewInject(id=R.id.tv_title)
	private TextView title;
	private String mUrls="";
	private String mTitle="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_leagues);

		mUrls=getIntent().getStringExtra("msg1");
		mTitle=getIntent().getStringExtra("msg2");
		Log.e("H5toActivity", ""+mUrls);
		mwebView.getSettings().setJavaScriptEnabled(true);
		title.setText(mTitle);
		// Hiding the top bar also hides the title set just above.
		rl_top.setVisibility(View.GONE);
		mwebView.loadUrl(mUrls);

		// A plain WebViewClient keeps link navigation inside this WebView instead of opening an
		// external browser.
		mwebView.setWebViewClient(new WebViewClient());
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
}
