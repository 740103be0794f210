/*
 * Settings screen. It opens the about and feedback screens, shows the installed version name,
 * checks the server for a newer version, and logs the user out. The logout button is shown only
 * when a saved user name exists. For the version check, the update library calls isUpdate with the
 * raw reply. The reply is unwrapped from its XML string element and parsed, and usable version
 * data is stored in fields. checkUpdate then compares it number by number and may offer a download
 * through DownLoadService. Every other outcome shows the already-newest dialog.
 */
package so.shanku.zhongzi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.versionup.IVersionSelectedCallBack;
import aym.util.versionup.VersionUpdateUtil;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyApplication;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.downloadmanager.DeviceUtils;
import so.shanku.zhongzi.downloadmanager.DownLoadService;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

public class UserMoreActivity extends AymActivity {
	@ViewInject(click = "about", id = R.id.u_m_tr_about)
	private TableRow u_m_tr_about;
	@ViewInject(click = "idea", id = R.id.u_m_tr_idea)
	private TableRow u_m_tr_idea;
	@ViewInject(click = "detection", id = R.id.u_m_tr_detection)
	private TableRow u_m_tr_detection;
	@ViewInject(click = "goExit", id = R.id.u_more_btn_exit)
	private Button u_btn_exit;
	@ViewInject(id = R.id.i_m_version)
	private TextView m_version;
	private Context context;
	private VersionUpdateUtil util;
	/**
	 * The three fields below are filled by isUpdate, then read by checkUpdate and the download
	 * button.
	 */
	private String Version_code = "";
	String VersionPath = "";
	String VersionNo = "";
	String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_user_more);
		initActivityTitle(R.string.user_more, true);
		util = VersionUpdateUtil.init(UserMoreActivity.this);
		Version_code = "" + DeviceUtils.getVersionName(this);
		m_version.setText("V " + Version_code);
		if ("".equals(sp.getString("name", ""))
				|| sp.getString("name", "") == null) {
			u_btn_exit.setVisibility(View.GONE);
		} else {
			u_btn_exit.setVisibility(View.VISIBLE);
		}
	}

	public void about(View v) {
		startActivity(new Intent(context, UserMoreAboutActivity.class));
	}

	public void idea(View v) {
		startActivity(new Intent(context, UserFeedBackActivity.class));
	}

	public void detection(View v) {
		// netError and every branch that cannot show an update end in the already-newest dialog,
		// so the user always sees a reply.
		util.doSelectVersion("http://service.example", "/UserWebService.asmx/SelectAppVersionInfo", null, false, new IVersionSelectedCallBack() {
			
			@Override
			public void netError(String error){
				showDialog();

			}
			@Override
			public boolean isUpdate(String serviceInfo,
					String thisVersionName, int thisVersionCode) {
				// Strip the XML <string> wrapper around the JSON reply
				if (serviceInfo != null && serviceInfo.startsWith("<?xml")) {
					// Example: "<?xml ...?><string ...>{json}</string>". The first cut drops
					// through the first ">", the second drops through the opening tag's ">", and
					// the last removes the 9 characters of "</string>", leaving "{json}".
					serviceInfo = serviceInfo.substring(
							serviceInfo.indexOf(">") + 1).trim();
					if (serviceInfo.startsWith("<string")) {
						serviceInfo = serviceInfo.substring(
								serviceInfo.indexOf(">") + 1).trim();
						if (serviceInfo.endsWith("</string>")) {
							serviceInfo = serviceInfo.substring(0,
									serviceInfo.length() - 9);
						}
					}
				}
				if (ShowGetDataError.isCodeIsNot1(context, serviceInfo)) {
					List<JsonMap<String, Object>> infoData = JsonParseHelper
							.getJsonMap_List_JsonMap(serviceInfo, "Info");
					if (infoData.size() == 0) {
						showDialog();
					} else {
						JsonMap<String, Object> info = infoData.get(0);
						// The server version is not offered if it equals the installed name
						// exactly, or if its number or download path is empty.
						if (info.getStringNoNull("VersionNo").equals(
								thisVersionName) || "".equals(info.getStringNoNull("VersionNo")) || "".equals(info.getStringNoNull("VersionPath"))) {
							showDialog();
						} else {
							VersionPath = info.getStringNoNull("VersionPath");
							VersionNo = info.getStringNoNull("VersionNo");
							msg = info.getStringNoNull("Description");
							checkUpdate(false);
						}
					}
				} else {
					showDialog();
				}
				
				// False is returned in every branch, so any prompt comes only from the dialogs
				// shown above.
				return false;
			}
		});	
		
	}
	
	public void checkUpdate(boolean isToast) {
		// 缺少的版本位按0补齐
		String[] thisVersionName = (DeviceUtils.getVersionName(this) + ".0.0").split("\\.");
		String[] netVersionName = (VersionNo + ".0.0").split("\\.");
		// 版本极分析大版本1.1.1
		try {
		// Parts are compared in order. With 1.4.2 installed and 1.5.0 on the server, the first
		// parts tie and 4 < 5, so the update notice is shown.
		if (Integer.parseInt(thisVersionName[0]) < Integer
				.parseInt(netVersionName[0])) {
			showNoticeDialog(msg);
		} else if (Integer.parseInt(thisVersionName[0]) == Integer
				.parseInt(netVersionName[0])) {
			// 小版本1.1.1
			if (Integer.parseInt(thisVersionName[1]) < Integer
					.parseInt(netVersionName[1])) {
				showNoticeDialog(msg);
			} else if (Integer.parseInt(thisVersionName[1]) == Integer
					.parseInt(netVersionName[1])) {
				// 子版本1.1.1
				if (Integer.parseInt(thisVersionName[2]) < Integer
						.parseInt(netVersionName[2])) {
					showNoticeDialog(msg);
				} else {
					showDialog();
				}
			}
		}
		} catch (NumberFormatException e) {
			showDialog();
		}
	}

	private void showNoticeDialog(String version_info) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提示");
		builder.setMessage(version_info);
		// 更新
		builder.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download service receives the server path under the "url" extra.
						Intent downloadIntent = new Intent(UserMoreActivity.this,
								DownLoadService.class);
						downloadIntent.putExtra("url", VersionPath);
						startService(downloadIntent);
					}

				});
		// 稍后更新
		builder.setNegativeButton("以后更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * The already-newest message, whose confirm button only closes it.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.app_version_prompt);
		builder.setMessage(R.string.app_version_newest);
		builder.setPositiveButton(R.string.app_version_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	public void goExit(View v) {
		toast.showToast("退出登录");
		((MyApplication) getApplicationContext()).setShoppingcartnumber(0);
		getMyApplication().getMain().flushShoppingCatrProCount(false);
		getMyApplication().setUserId("");
		getMyApplication().setRealName("");
		getMyApplication().setUserType("");
		getMyApplication().setTheUserId("");
		SharedPreferences sp=getSharedPreferences("sp_userinfo",
				Context.MODE_APPEND);
		// Removes every key that login stored, including "name", so the user list screen no longer
		// has a user name to send.
		sp.edit().clear().commit();
		toast.showToast(R.string.user_exitok);
		u_btn_exit.setVisibility(View.GONE);
		finish();
	}
}
