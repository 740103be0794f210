/*
 * Shows the tracking page for one order in a web view: onCreate reads the order number from the
 * "msg1" extra and loads the tracking URL with that number as the OrderNum query value.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.webkit.WebView;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;

/**
 * Shows the tracking page of an order in a web view.
 */
public class ShoppingOrderDetailTrackingActivity extends AymActivity{

	private String orderNumber;
	
	@ViewInject(id = R.id.s_o_wv_order_detail_tracking)
	private WebView wv_order_detail_tracking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shopping_order_detail_tracking);

		initActivityTitle(R.string.shopping_order_detail_track_title, true);
		
		orderNumber = getIntent().getStringExtra("msg1");
		// When the extra is missing, getStringExtra returns null and string concatenation puts the
		// text "null" after OrderNum=.
		wv_order_detail_tracking.loadUrl("http://service.orders.example/GetInvoiceDetail.aspx?OrderNum="+orderNumber);
	}
}
