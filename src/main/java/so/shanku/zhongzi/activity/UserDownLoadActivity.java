/*
 * Shows the Android download QR code from a bundled drawable and offers a share action in the
 * title bar. onCreate also requests share text with shareType "3", and the reply's "Info" string
 * is stored in info. The share button passes info and a fixed download link to the application's
 * addShare. Until a reply is parsed, or if parsing fails, info stays "", so sharing goes ahead
 * with empty text.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.view.asyimgview.AsyImgView;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;

/**
 * 下载二维码界面
 */
public class UserDownLoadActivity extends AymActivity {

    @ViewInject(id = R.id.i_i_aiv_qrcode_pic_android)
    private AsyImgView aiv_qrcode_pic_android;//安卓二维码
    @ViewInject(id = R.id.i_i_aiv_qrcode_pic_ios)
    private AsyImgView aiv_qrcode_pic_ios;//苹果二维码

    @ViewInject(id = R.id.tv_textview)
    private TextView tv_textview;

    @ViewInject(id = R.id.i_i_tv_qrcode_pic_ios)
    private TextView tv_qrcode_pic_ios;//ios二维码

    private String shareinfo;

    /**
     * Share text; starts as "" and is replaced only when a reply parses.
     */
    private String info = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recommend_qrcode);
        initActivityTitle(R.string.u_n_a_tv_text_my_download, true, R.drawable.share, share);
        tv_textview.setText(R.string.qrcode_android);
        aiv_qrcode_pic_android.setImageResource(R.drawable.erweima_down);
        getData_Share();
    }


    private View.OnClickListener share = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads info when tapped, so a tap before the reply arrives shares the empty string.
            getMyApplication().addShare(UserDownLoadActivity.this, info,
                    "http://download.example/DownlandApp.aspx");

        }
    };

    //获取分享信息
    private void getData_Share() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "AdContentKey");
        params.put("shareType", "3");
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/MarsterWebService.asmx/GetShareTtiele");
        queue.setParamsNoJson(params);
        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                // A failed request leaves info as it was and shows no message.
                if (entity.isOk()) {
                    JSONObject jsonObj = null;

                    try {
                        jsonObj = new JSONObject(entity.getInfo());
                        // getString throws JSONException when "Info" is absent, so info keeps its
                        // old value.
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
