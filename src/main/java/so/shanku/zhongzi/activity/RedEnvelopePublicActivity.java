/*
 * Shows this month's shared red-envelope total with a short snow effect. On creation it hides the
 * title bar, shows today's month and day, adds a FlakeView with 55 flakes and a full-screen popup,
 * then clears the flake container after five seconds. Each time the screen resumes it requests the
 * monthly total again. The callback parses the "Info" field into money and makes redPublic count
 * up to it over 5000 ms. The back control closes the screen, and the rule control opens
 * RedEnvelopeActivity.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.FlakeView;
import so.shanku.zhongzi.view.RiseNumberTextView;

public class RedEnvelopePublicActivity extends AymActivity implements
		View.OnClickListener {
	@ViewInject(id = R.id.top)
	private LinearLayout ll_title;
	@ViewInject(id = R.id.tv_red_public)
	private RiseNumberTextView redPublic;
	@ViewInject(id = R.id.ll_back)
	private LinearLayout ll_backHome;
	@ViewInject(id = R.id.tv_date)
	private TextView tvDate;
	@ViewInject(id = R.id.container)
	private LinearLayout container;
	@ViewInject(id = R.id.ll_rule)
	private LinearLayout ll_rule;
	/**
	 * Created in initFlakeView and placed in container; the delayed runnable later removes it with
	 * the container's other children.
	 */
	private FlakeView flakeView;
	private PopupWindow pop;
	/**
	 * Set only after "Info" parses as a float, so a failed parse leaves the previous value in
	 * place.
	 */
	private float money;
	private String Tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_envelope_public);
		ll_title.setVisibility(View.GONE);
		ll_rule.setOnClickListener(this);
		ll_backHome.setOnClickListener(this);
		// Runs once per creation, so the flakes and popup appear when the screen is built, not on
		// every resume.
		initFlakeView();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Sent on every resume, so returning to this screen refetches the total and replays the
		// count-up.
		getData_MonthRedEnvelope();
	}
	// 布局动画
	private void initFlakeView() {
		// Two-digit month and day with no year.
		DateFormat df = new SimpleDateFormat("MM-dd");
		String date = df.format(new Date());
		tvDate.setText(date);

		flakeView = new FlakeView(this);

		container.addView(flakeView);
		flakeView.addFlakes(55);

		// LAYER_TYPE_NONE makes the flake view draw directly, without an offscreen layer.
		flakeView.setLayerType(View.LAYER_TYPE_NONE, null);

		// Sized to match the parent and shown centred at offset 0,0 over container; being
		// focusable, it takes focus while it is shown.
		pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(container, Gravity.CENTER, 0, 0);

		// After 5000 ms every child of container, including flakeView, is removed to end the snow;
		// the popup is not dismissed here.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				container.removeAllViews();
			}
		}, 5000L);
	}

	// 获取本月分享红包金额，返回后播放数字动画
	private void getData_MonthRedEnvelope() {
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/SharingRedEnvelopeService.asmx/GetMonthSharingRedEnvelope");
		queue.setCallBack(callBack);
		queue.setParams(null);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				JsonMap<String, Object> data = JsonParseHelper.getJsonMap(entity
						.getInfo());
				System.out.println(data);
				// A null map means the reply body could not be read as a JSON object, so it is
				// treated like a network failure.
				if (data == null) {
					ShowGetDataError.showNetError(RedEnvelopePublicActivity.this);
				} else {
					String info = data.getString("Info");
					System.out.println(info);
					// Info must be a numeric string; anything else is shown as a network error.
					try {
						money = Float.parseFloat(info);
					} catch (NumberFormatException e) {
						ShowGetDataError.showNetError(RedEnvelopePublicActivity.this);
						return;
					}
					System.out.println(money);
						// The target number is set before the duration and the start; the end
						// listener only logs.
						redPublic.withNumber(money);
						redPublic.setDuration(5000);
						redPublic.start();
						redPublic
								.setOnEnd(new RiseNumberTextView.EndListener() {
									@Override
									public void onEndFinish() {
										System.out.println("数据增长完毕...");
									}
								});
					
					
					

				}
			} else {
				ShowGetDataError.showNetError(RedEnvelopePublicActivity.this);
			}

		}
	};
private View.OnClickListener gotorule=new View.OnClickListener(){
	@Override
	public void onClick(View arg0) {
		if("".equals(MyActivity.sp.getString("name", ""))||MyActivity.sp.getString("name", "")==null){
		onResume();
		}
		Intent intent=new Intent(RedEnvelopePublicActivity.this,RedEnvelopeActivity.class);
		startActivity(intent);

	}
	
};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_rule:
			// With no stored "name", onResume is run again, which re-sends the monthly request;
			// the rule screen opens in both cases.
			if("".equals(sp.getString("name", ""))||sp.getString("name", "")==null){
				onResume();
				}
				Intent intent=new Intent(RedEnvelopePublicActivity.this,RedEnvelopeActivity.class);
				startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	}
