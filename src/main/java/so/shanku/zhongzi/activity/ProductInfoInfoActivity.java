/*
 * Shows one product's detail: the title comes from "msg1", the number label from "msg2" and the
 * price from "msg3", and a detail page for that id is loaded into sv_info. A two-finger touch
 * listener compares finger distance between move events and calls zoomOut or zoomIn on sv_info.
 * onDestroy destroys sv_info.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.view.LayoutProductInfoInfoShowView;

/**
 * 产品详情界面
 * 
 */
public class ProductInfoInfoActivity extends AymActivity {
	@ViewInject(id = R.id.p_i_i_sv_info)
	private LayoutProductInfoInfoShowView sv_info;
	@ViewInject(id = R.id.p_i_i_tv_proNO)
	private TextView tv_proNO;
	@ViewInject(id = R.id.p_i_i_tv_proPrice)
	private TextView tv_proPrice;

	private String pruductName;
	private String pruductId;
	private String pruductPrice;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info_info);
		Intent intent = getIntent();
		pruductName = intent.getStringExtra("msg1");
		pruductId = intent.getStringExtra("msg2");
		pruductPrice = intent.getStringExtra("msg3");
		initActivityTitle(pruductName, true);
		tv_proPrice.setText(pruductPrice);
		tv_proNO.setText(getString(R.string.product_info_info_proNO) + pruductId);
		// 加载产品详情
		sv_info.loadUrl("http://products.example/ProductDetail.aspx?proId=" + pruductId);
	}

	/**
	 * Stores the last two-finger positions and returns false, so the touched view still handles
	 * every event itself.
	 */
	View.OnTouchListener wvTouchListener = new View.OnTouchListener() {
		private float OldX1;
		private float OldY1;
		private float OldX2;
		private float OldY2;
		private float NewX1;
		private float NewY1;
		private float NewX2;
		private float NewY2;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_POINTER_2_DOWN:
				if (event.getPointerCount() == 2) {
					OldX1 = event.getX(0);
					OldY1 = event.getY(0);
					OldX2 = event.getX(1);
					OldY2 = event.getY(1);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// ACTION_UP sets the stored points to -1; a move is handled only while a
				// two-pointer baseline is present.
				if (event.getPointerCount() == 2 && (OldX1 != -1 || OldX2 != -1)) {
					NewX1 = event.getX(0);
					NewY1 = event.getY(0);
					NewX2 = event.getX(1);
					NewY2 = event.getY(1);
					float disOld = (float) Math.sqrt(Math.pow(OldX2 - OldX1, 2) + Math.pow(OldY2 - OldY1, 2));
					float disNew = (float) Math.sqrt(Math.pow(NewX2 - NewX1, 2) + Math.pow(NewY2 - NewY1, 2));
					// The change is measured against the previous move sample, not the gesture
					// start; for example, a distance going from 200 to 170 is a drop of 30, which
					// is at least 25, so zoomOut is called.
					if ((disOld - disNew) >= 25) {
						// 双指捏合
						sv_info.zoomOut();
					} else if ((disNew - disOld) >= 25) {
						// 双指展开
						sv_info.zoomIn();
					}
					// 移动后重新设置old坐标
					OldX1 = NewX1;
					OldX2 = NewX2;
					OldY1 = NewY1;
					OldY2 = NewY2;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (event.getPointerCount() < 2) {
					OldX1 = OldX2 = OldY1 = OldY2 = -1;
				}
				break;
			}
			return false;
		}
	};
	@Override
	protected void onDestroy() {
		// sv_info is destroyed before super.onDestroy runs.
		if (null != sv_info) {
			sv_info.destroy();
		}
		super.onDestroy();
	}
}
