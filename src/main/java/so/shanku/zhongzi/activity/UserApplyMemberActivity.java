/*
 * Shows whether the user has applied for membership and lets them apply. onCreate requests the
 * current status, and the apply button sends the application. Both requests share one callback
 * that tells them apart by their what tag. A status reply updates the screen through SetStatus,
 * which also saves the status as the user type in the application object and in shared
 * preferences. An apply reply shows the server message, then either closes the screen or opens
 * UserInfoUpdateActivity.
 */
package so.shanku.zhongzi.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

public class UserApplyMemberActivity extends AymActivity {
	private final String TAG = getClass().getSimpleName();
	@ViewInject(click = "apply", id = R.id.user_apply_bt_apply)
	private Button bt_apply;
	@ViewInject(id = R.id.user_apply_tv_isapply)
	private TextView tv_isapply;
	@ViewInject(id = R.id.user_apply_ll_status)
	private LinearLayout ll_status;
	@ViewInject(id = R.id.user_apply_tv_status)
	private TextView tv_status;

	/**
	 * Last status read from the server; 0 when the record has no ApplyStatus.
	 */
	private int ApplyStatus;

	/**
	 * Tags that let the shared callback tell a status reply from an apply reply.
	 */
	private final int what_ApplyStuduct = 1;
	private final int what_AreApplyStuduct = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_applyvip);
		initActivityTitle(R.string.user_apply_member_apply, true);
		// 获取数据
		getData_ApplyStuduct();
	}

	/**
	 * Sends the application; the result arrives in callBack under what_AreApplyStuduct.
	 */
	public void apply(View v) {
		getData_AreApplyStuduct();
	}

	/**
	 * 获取申请状态
	 */
	private void getData_ApplyStuduct() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "User");
		// Both requests identify the user by the id stored under theuserid, or "" when none is
		// stored.
		params.put("UserId", sp.getString("theuserid", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShopWebService.asmx/AreApplyStuduct");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_ApplyStuduct);
		getDataUtil.getData(queue);
	}

	/**
	 * 提交会员申请
	 */
	private void getData_AreApplyStuduct() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "User");
		params.put("UserId", sp.getString("theuserid", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShopWebService.asmx/ApplyStuduct");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_AreApplyStuduct);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(UserApplyMemberActivity.this, entity.getInfo())) {
					if (what_ApplyStuduct == entity.what) {

						List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						// A null or empty Info list leaves the screen unchanged.
						if (list != null && list.size() > 0) {
							ApplyStatus = list.get(0).getInt("ApplyStatus", 0);
							SetStatus(ApplyStatus);
						}
					} else if (what_AreApplyStuduct == entity.what) {
						// The apply request passed the check: show the server's Msg and close the
						// screen.
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }));
						finish();
					}
				} else if (what_AreApplyStuduct == entity.what) {
					// The apply request failed the check: show the server's Msg and open the
					// user-info update screen, leaving this one open.
					toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[] { "Msg" }));
					Intent intent = new Intent(UserApplyMemberActivity.this, UserInfoUpdateActivity.class);
					startActivity(intent);
				}
			} else {
				ShowGetDataError.showNetError(UserApplyMemberActivity.this);
			}
		}

		private void SetStatus(int applyStatus) {
			// Statuses 1, 2 and 3 hide the apply button and show a status line; 0 and any unknown
			// value show the button.
			switch (applyStatus) {
			case 1:// 待审核
				tv_isapply.setText(UserApplyMemberActivity.this.getResources().getString(R.string.user_apply_member_user) + MyActivity.sp.getString("name", "") + UserApplyMemberActivity.this.getResources().getString(R.string.user_apply_member_already));
				bt_apply.setVisibility(View.GONE);
				ll_status.setVisibility(View.VISIBLE);
				tv_status.setText(R.string.user_apply_member_wait);
				break;
			case 2:// 已通过
				tv_isapply.setText(UserApplyMemberActivity.this.getResources().getString(R.string.user_apply_member_user) + MyActivity.sp.getString("name", "") + UserApplyMemberActivity.this.getResources().getString(R.string.user_apply_member_already));
				bt_apply.setVisibility(View.GONE);
				ll_status.setVisibility(View.VISIBLE);
				tv_status.setText(R.string.user_apply_member_ok1);
				if (!MyActivity.sp.getString("userType", "").equals("2")) {
				}
				break;
			case 3:// 已拒绝
				tv_isapply.setText(UserApplyMemberActivity.this.getResources().getString(R.string.user_apply_member_user) + MyActivity.sp.getString("name", "") + UserApplyMemberActivity.this.getResources().getString(R.string.user_apply_member_already));
				bt_apply.setVisibility(View.GONE);
				ll_status.setVisibility(View.VISIBLE);
				tv_status.setText(R.string.user_apply_member_fail);
				break;
			case 0:// 未申请
			default:
				tv_isapply.setText(R.string.user_apply_member_thanks);
				bt_apply.setVisibility(View.VISIBLE);
				ll_status.setVisibility(View.GONE);
				break;
			}
			// 0未申请 1等待审核 2通过  3拒绝
			getMyApplication().setUserType("" + applyStatus);
			// 还要保存在sp里面
			SharedPreferences sp = getSharedPreferences("sp_userinfo", Context.MODE_APPEND);
			sp.edit().putString("userType", "" + applyStatus).commit();
		}

	};
}
