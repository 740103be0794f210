/*
 * Shows the current user's Android QR code image and lets them share it with a text fetched from
 * the server. onCreate sets a title with a share button and starts two separate requests. The QR
 * request sets the image from the first Info record, and the share request stores the reply's Info
 * text in info. Clicking share passes that text, plus a link carrying the phone stored in sp, to
 * addShare. Until the share reply arrives, info is empty.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.asyimgview.AsyImgView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 个人中心--我的二维码
 * 
 * 
 */
public class UserRecommendQrcodeActivity extends AymActivity {
	@ViewInject(id = R.id.i_i_aiv_qrcode_pic_android)
	private AsyImgView aiv_qrcode_pic_android; // android二维码图片
	
	@ViewInject(id = R.id.i_i_aiv_qrcode_pic_ios)
	private AsyImgView aiv_qrcode_pic_ios; // ios二维码图片

	@ViewInject(id = R.id.i_i_tv_qrcode_pic_ios)
	private TextView tv_qrcode_pic_ios; // ios二维码标题

	@ViewInject(id = R.id.tv_textview)
	private TextView tv_textview; // 提示二维码使用说明文字
	
	/**
	 * This is empty until getData_Share's reply is parsed. A share before that, or after a reply
	 * that fails to parse, sends empty text.
	 */
	private String info = "";
	
	private View.OnClickListener share = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// The phone comes from MyActivity.sp at click time, so it reflects whatever is stored
			// when the button is pressed.
			getMyApplication().addShare(UserRecommendQrcodeActivity.this,info,
					"http://share.example/ParticipateWebApp.aspx?phone="+MyActivity.sp.getString("phone", ""));
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_recommend_qrcode);
		initActivityTitle(R.string.u_n_a_tv_text_my_qrcode, true,R.drawable.share,share);
		// Sets the usage hint once. Nothing in this file changes it later.
		tv_textview.setText(R.string.qrcode_zhuce_android);
		getData_qrcode();
		getData_Share();
	}

	/** 获取数据 */
	private void getData_qrcode() {
		GetDataQueue queue = new GetDataQueue();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "selectMemberInfo");
		params.put("userName", sp.getString("name", ""));
		queue.setActionName("/UserWebService.asmx/SelectEntityInfoByOrderField");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) { // 先判断网络是否可用

					if (ShowGetDataError.isOK(
							UserRecommendQrcodeActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// Only the first record's Participate value is used. An empty list leaves
						// the image unset, and the iOS image and title are never set here.
						if (data.size() > 0) {
							aiv_qrcode_pic_android.setImgUrl(data.get(0).getString("Participate"));
						}
					}
				} else { // 网络不可用即NetError
					ShowGetDataError
					.showNetError(UserRecommendQrcodeActivity.this);
				}
			}
		});
		getDataUtil.getData(queue);
	}

	private void getData_Share() {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("shareType", "2");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/MarsterWebService.asmx/GetShareTtiele");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				// There is no payload check and no error message here. A reply without an Info key
				// makes getString throw JSONException, which is only logged and leaves info as it
				// was.
				if (entity.isOk()) { // 先判断网络是否可用
					
					try {
						JSONObject jsonObj = new JSONObject(entity.getInfo());
						info = jsonObj.getString("Info");
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}
		});
		getDataUtil.getData(queue);
	}
}
