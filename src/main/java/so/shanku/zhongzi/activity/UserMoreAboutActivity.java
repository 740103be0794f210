/*
 * Shows the installed app version and loads the about text from the server. onCreate sets the
 * layout before it touches the injected TextViews, then calls getData_about. That method shows
 * progress and queues a request with no parameters. Its callback fills tv_content from the first
 * "Info" entry or shows a network error, and it always cancels the progress at the end.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.downloadmanager.DeviceUtils;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 关于我们
 */
public class UserMoreAboutActivity extends AymActivity {
	@ViewInject(id = R.id.u_m_a_tv_version)
	private TextView tv_version;
	@ViewInject(id = R.id.u_m_a_tv_content)
	private TextView tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_more_about);
		initActivityTitle("关于我们", true);
		tv_version.setText("V " + DeviceUtils.getVersionName(this));
		getData_about();
	}

	/**
	 * 获取APP关于信息
	 */
	private void getData_about() {
		showProgress();
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/SelectAppAbout");
		queue.setParams(null);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				// The list is parsed only when the request succeeded and
				// ShowGetDataError.isOkAndCodeIsNot1 accepts the reply; when that check fails,
				// nothing more is shown here.
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(
							UserMoreAboutActivity.this, entity.getInfo())) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// An empty "Info" list is treated as a network error. Otherwise only the
						// first entry is shown and any further entries are ignored.
						if (list.size() == 0) {
							ShowGetDataError.showNetError(UserMoreAboutActivity.this);
						} else {
							tv_content.setText(list.get(0).getStringNoNull("Content"));
						}
					}
				} else {
					ShowGetDataError.showNetError(UserMoreAboutActivity.this);
				}
				// Runs on every branch, so the progress opened in getData_about is always closed
				// once the callback fires.
				cancelProgress();
			}
		});
		getDataUtil.getData(queue);
	}
}
