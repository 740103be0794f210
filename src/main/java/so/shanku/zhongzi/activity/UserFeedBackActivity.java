/*
 * Collects feedback text and a contact detail, sends them with the stored user name, and on
 * success shows the server's "Msg", clears both fields and closes. confirm checks the feedback
 * text before the contact, so with both empty only the first message is shown. Cancel clears both
 * fields but keeps the screen open. A transport failure shows the network error and keeps the
 * input.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonParseHelper;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 *意见反馈界面
 */
public class UserFeedBackActivity extends AymActivity {


    @ViewInject(id = R.id.u_m_f_et_phone)
    private EditText ed_feed_contact;// 联系方式
    @ViewInject(id = R.id.etcontent)
    private EditText ed_feed_backcontact;// 反馈内容

    @ViewInject(click = "cancel", id = R.id.u_f_b_a_btncancel)
    private Button bt_feed_cancel;
    @ViewInject(click = "confirm", id = R.id.u_f_b_a_btnconfirm)
    private Button bt_feed_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feed_back);
        initActivityTitle(R.string.user_idea, true);
    }

    public void confirm(View v) {
        // TextUtils.isEmpty is true only for null or zero length, so text made of spaces passes
        // both checks and is sent.
        if (TextUtils.isEmpty(ed_feed_backcontact.getText().toString())) {
            toast.showToast(R.string.user_idea_content_notnull);
        } else if (TextUtils.isEmpty(ed_feed_contact.getText().toString())) {
            toast.showToast(R.string.user_more_feed_contact_notnull);
        } else {
            // The feedback text is passed first and the contact second, matching the parameter
            // order of getData_userconfirm.
            getData_userconfirm(ed_feed_backcontact.getText().toString(), ed_feed_contact.getText().toString());
        }
    }

    //意见反馈接口
    private void getData_userconfirm(String feedcontact, String contact) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "userOpinion");
        params.put("userName", sp.getString("name", ""));//用户名
        params.put("contentInfo", feedcontact);// 反馈内容
        // Fixed source value sent with every feedback request from this screen.
        params.put("source", "1");
        params.put("contactInfo", contact);//联系方式
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/AddUserOpinion");
        queue.setParamsNoJson(params);
        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                if (entity.isOk()) {
                    // A reply that fails this check does nothing further here, so the fields keep
                    // their text and the screen stays open.
                    if (ShowGetDataError.isOkAndCodeIsNot1(UserFeedBackActivity.this, entity.getInfo())) {
                        // The toast shows the reply's "Msg" attribute as the server sent it.
                        toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[]{"Msg"}));
                        ed_feed_backcontact.setText("");
                        ed_feed_contact.setText("");
                        finish();
                    }

                }else{
                    ShowGetDataError.showNetError(UserFeedBackActivity.this);
                }
            }
        });
        getDataUtil.getData(queue);
    }

    public void cancel(View v) {
        // Only clears the input; no request is sent and the screen stays open.
        ed_feed_backcontact.setText("");
        ed_feed_contact.setText("");
    }

}
