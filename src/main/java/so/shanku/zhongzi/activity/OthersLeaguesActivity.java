/*
 * Hosts a web page in a WebView with JavaScript on and a bridge object named "native". The page
 * calls YY_JavacallHtml to open SpendingMoreActivity for a chosen item. The back key steps through
 * the page history before it leaves the screen.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;

public class OthersLeaguesActivity extends MyActivity {
	@ViewInject(id = R.id.webview)
	private WebView mwebView;
	@ViewInject(id = R.id.btn_back)
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_leagues);
		setWebView();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OthersLeaguesActivity.this.finish();

			}
		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView() {
		mwebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false when there is no history lets the back key reach the activity,
				// which then closes as usual.
				boolean handled = false;

				if (keyCode == KeyEvent.KEYCODE_BACK
						&& mwebView.canGoBack()) {
					mwebView.goBack();
					handled = true;
				}

				return handled;
			}
		});

		WebSettings webSettings = mwebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		// Page scripts reach the object below as window.native, e.g. native.YY_JavacallHtml(id,
		// title).
		mwebView.addJavascriptInterface(getHtmlObject(), "native");
		
		mwebView.loadUrl("http://service.alliance-host.example/DifferentAlliance.aspx");
	}

	private Object getHtmlObject() {
		return new Object() {
			@JavascriptInterface
			public void YY_JavacallHtml(String plateInfoId, String title) {
				// Bridge methods run off the main thread, so the WebView call and the activity
				// start are posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					
						mwebView.loadUrl("javascript: showFromHtml()");
						Intent intent=new Intent(OthersLeaguesActivity.this,SpendingMoreActivity.class);
						// The argument order is swapped in the extras: the title goes in msg2 and
						// the id in msg3.
						intent.putExtra("msg2", title);
						intent.putExtra("msg3", plateInfoId);
						startActivity(intent);
					}
				});
			}
		};
	}
}
