/*
 * Shows and edits the logged-in user's profile. onCreate requests the profile by the user name
 * stored in preferences, and one shared callback routes each reply by its what code. A profile
 * reply fills the form through flustUserInfo, which also keeps identityCardNo, baseCourseId and
 * basePeriodsId in fields and then requests the course list. An update reply toasts the server's
 * Msg and reloads the profile. The confirm button's upUserInfo sends the form back with the kept
 * raw ID number instead of the masked text on screen, plus the kept course and period IDs.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/** 用户信息设置 */
public class UserInfoUpdateActivity extends AymActivity {

	/**
	 * Raw birthday text of the last loaded profile, set in flustUserInfo; when the key is absent
	 * it falls back to a string resource.
	 */
	String birthday;

	/**
	 * The click attribute binds this button to upUserInfo by method name, so renaming that method
	 * breaks the binding.
	 */
	@ViewInject(click = "upUserInfo", id = R.id.u_i_u_bt_config)
	private Button u_bt_config;

	@ViewInject(id = R.id.myinformation_gr_sex)
	private RadioGroup rg_sex;

	@ViewInject(id = R.id.u_i_u_et_email)
	private EditText u_et_email;

	@ViewInject(id = R.id.u_i_u_et_phone)
	private TextView u_et_phone;

	@ViewInject(id = R.id.u_i_u_et_relname)
	private EditText u_et_relname;

	@ViewInject(id = R.id.u_i_u_et_idcard)
	private EditText u_et_idcard;

	@ViewInject(id = R.id.u_i_u_et_idcardtype)
	private EditText u_et_idcardtype;

	/**
	 * Referrer phone field; its text is sent back as referrerPhone, and flustUserInfo turns its
	 * enabled state on or off from the profile's isReferrerPhone.
	 */
	@ViewInject(id = R.id.u_i_u_et_recommend)
	private EditText u_tv_recommend;

	@ViewInject(id = R.id.u_i_u_tv_zhanghao1)
	private TextView u_tv_zhanghao;

	@ViewInject(id = R.id.u_i_u_tv_type)
	private TextView tv_type;
	/**
	 * Unmasked ID number from the last profile. The form shows a starred copy, so the update sends
	 * this value instead of the field text and the real number is not overwritten with stars.
	 */
	private String identityCardNo;

	/**
	 * Course and period IDs from the profile, passed back unchanged in every update; baseCourseId
	 * also keys the periods lookup in getData_Number.
	 */
	private String baseCourseId;
	private String basePeriodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_up);
		initActivityTitle(R.string.u_i_u_text_title, true);
		// If the profile reply is delivered after the listener below is attached, the setChecked
		// call in flustUserInfo also reaches the listener and sets the group background.
		getData_userInfo();
		rg_sex.setOnCheckedChangeListener(listener);
	}

	/**
	 * Fills the form from the first "Info" record. A missing sex defaults to 2, so neither radio
	 * button gets checked. birthdayDate is the part before the first space, e.g. "1990-01-01
	 * 00:00:00" gives "1990-01-01"; with no space, or a leading space, it stays "".
	 */
	private void flustUserInfo(JsonMap<String, Object> data) {
		int sex = data.getInt("sex", 2);
		birthday = data.getStringNoNull(
				"birthday",
				getString(R.string.u_i_u_tv_text_brithday_value));
		int i = birthday.indexOf(" ");
		String birthdayDate = "";
		if (i > 0) {
			birthdayDate = birthday.substring(0, i);
		}
		String username = data.getStringNoNull("userName");
		String email = data.getStringNoNull("email");
		String phone = data.getStringNoNull("phone");
		String realName = data.getStringNoNull("realName");
		String recommendName = data.getStringNoNull("referrerPhone");
		String idcardtype = data.getStringNoNull("CertificateTypeStr");
		identityCardNo = data.getStringNoNull("identityCardNo");
		String isReferrerPhone = data.getStringNoNull("isReferrerPhone");
		String type = data.getStringNoNull("userType");
		// userType "0" and "1" each pick a label; any other value leaves the layout's text in
		// place.
		if (type.equals("0")) {
			tv_type.setText("个人用户");
		} else if (type.equals("1")) {
			tv_type.setText("企业用户");
		}
		// A value other than "true" or "false" leaves the field's enabled state as it was.
		if ("true".equals(isReferrerPhone)) {
			u_tv_recommend.setEnabled(true);
		} else if ("false".equals(isReferrerPhone)) {
			u_tv_recommend.setEnabled(false);
		}
		baseCourseId = data.getStringNoNull("baseCourseId");
		basePeriodsId = data.getStringNoNull("basePeriodsId");
		if (sex == 0) {
			RadioButton rb_girl = (RadioButton) this
					.findViewById(R.id.u_i_u_rb_sex_girl);
			rb_girl.setChecked(true);
		} else if (sex == 1) {
			RadioButton rb_boy = (RadioButton) this
					.findViewById(R.id.u_i_u_rb_sex_boy);

			rb_boy.setChecked(true);
		}
		if (birthday.equals("")) {
		}
		u_tv_zhanghao.setText(username);
		u_et_email.setText(email);
		u_et_phone.setText(phone);
		// An empty real name stays editable; once a name is on file it is shown and made
		// non-focusable, so it cannot be changed here.
		if (realName.equals("")) {
			u_et_relname.setFocusable(true);
		} else {
			u_et_relname.setText(realName);
			u_et_relname.setFocusable(false);

		}

		// Shows the masked number, e.g. "1234567890123456" becomes "1234********3456"; an empty
		// number yields null, which setText shows as an empty field.
		u_et_idcard.setText(idCardReplaceWithStar(identityCardNo));
		u_tv_recommend.setText(recommendName);
		u_et_idcardtype.setText(idcardtype);
		// Each profile fill is followed by a course-list request.
		getData_Course();
	}

	/**
	 * 隐藏身份证号码中间几位
	 * 
	 * @param idCardNo 身份证号码
	 * @return 前后各保留四位、中间替换为*的号码；为空时返回null
	 */
	public static String idCardReplaceWithStar(String idCardNo) {

		if (idCardNo == null || idCardNo.isEmpty()) {
			return null;
		} else {
			// The lookbehind and lookahead each need four digits, so a digit becomes * only with
			// at least four digits on both sides, e.g. "1234567890" gives "1234**7890"; eight
			// digits or fewer come back unchanged, and any non-digit breaks the run.
			String rgex = "(?<=\\d{4})\\d(?=\\d{4})";
			return replaceAction(idCardNo, rgex);
		}
	}

	private static String replaceAction(String str, String regular) {

		return str.replaceAll(regular, "*");
	}

	/**
	 * Public field attached in onCreate; any other checked id, such as -1 when the group is
	 * cleared, leaves the background unchanged.
	 */
	public RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {

			case R.id.u_i_u_rb_sex_boy:
				rg_sex.setBackgroundResource(R.drawable.user_boy_select);
				break;
			case R.id.u_i_u_rb_sex_girl:
				rg_sex.setBackgroundResource(R.drawable.user_girl_selsect);
				break;
			}
		}
	};

	/**
	 * The email format is checked only when the field is non-empty. Sex is sent as the checked
	 * button's hint text (2 when none is checked), birthday and company name as "", and marital
	 * status as "1". finish() runs right after queueing, without waiting for the reply.
	 */
	public void upUserInfo(View view) {
		// Both branches send the same request; the non-empty branch only adds the email format
		// check, and on a bad format nothing is sent and the screen stays open.
		if (!TextUtils.isEmpty(u_et_email.getText().toString())) {
			if (!StringUtil.getEmail(u_et_email.getText().toString())) {
				toast.showToast(R.string.emailformat);
			} else {
				RadioButton rdb = (RadioButton) findViewById(rg_sex
						.getCheckedRadioButtonId());
				getData_userUpdateInfo(rdb == null ? "2" : rdb.getHint().toString(), "",
						u_et_email.getText().toString(), u_et_phone.getText()
								.toString(), u_et_relname.getText().toString(),
						"", "1", identityCardNo, u_tv_recommend.getText()
								.toString());
				finish();
			}
		} else {
			RadioButton rdb = (RadioButton) findViewById(rg_sex
					.getCheckedRadioButtonId());
			getData_userUpdateInfo(rdb == null ? "2" : rdb.getHint().toString(), "", u_et_email
					.getText().toString(), u_et_phone.getText().toString(),
					u_et_relname.getText().toString(), "", "1", identityCardNo,
					u_tv_recommend.getText().toString());
			finish();
		}

	}

	// ========================================================网络访问
	private final int what_getUserInfo = 1;
	/**
	 * Request codes echoed back in entity.what so the single callback can tell replies apart.
	 */
	private final int what_updateUserInfo = 2;
	private final int what_GetUserInfoByBaseCourse = 3;
	private final int what_GetUserInfoByBasePeriods = 4;

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// cancelProgress at the end runs on every reply, success or failure, closing the
			// dialog opened in getData_userInfo.
			if (entity.isOk()) {
				if (ShowGetDataError.isOkAndCodeIsNot1(
						UserInfoUpdateActivity.this, entity.getInfo())) {
					if (entity.what == what_getUserInfo) {
						List<JsonMap<String, Object>> list = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(),
										"Info");
						// An empty Info list is shown as a network error and the form is left
						// untouched.
						if (list.size() == 0) {
							ShowGetDataError
									.showNetError(UserInfoUpdateActivity.this);
						} else {
							JsonMap<String, Object> data = list.get(0);
							flustUserInfo(data);
						}
					} else if (entity.what == what_updateUserInfo) {
						String attribute = JsonParseHelper.getAttribute(
								entity.getInfo(), new String[] { "Msg" });
						toast.showToast(attribute);
						// Reloads the profile so the form reflects what the server stored.
						getData_userInfo();
					}
				}

			} else {
				ShowGetDataError.showNetError(UserInfoUpdateActivity.this);
			}
			cancelProgress();
		}
	};

	// ============获取用户信息
	private void getData_userInfo() {
		showProgress();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "userInfo");
		// The user name saved under "name" keys the lookup; with none stored an empty name is
		// sent.
		map.put("userName", sp.getString("name", ""));
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetUserInfoByuserName");
		queue.setParamsNoJson(map);
		queue.setCallBack(callBack);
		queue.setWhat(what_getUserInfo);
		getDataUtil.getData(queue);
	}

	// ================获取课程/体系

	private void getData_Course() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "BaseCourse");
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetUserInfoByBaseCourse");
		queue.setParamsNoJson(map);
		queue.setCallBack(callBack);
		queue.setWhat(what_GetUserInfoByBaseCourse);
		getDataUtil.getData(queue);
	}

	// ================获取级别

	private void getData_Number() {
		// Sends the course ID kept from the last profile; it is null until a profile has been
		// loaded.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "BaseCourse");
		map.put("BaseCourseId", baseCourseId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetUserInfoByBasePeriods");
		queue.setParamsNoJson(map);
		queue.setCallBack(callBack);
		queue.setWhat(what_GetUserInfoByBasePeriods);
		getDataUtil.getData(queue);
	}

	// ================修改用户信息

	private void getData_userUpdateInfo(String sex, String birthday,
			String email, String Phone, String realName, String compayName,
			String marriedStauts, String identityCardNo, String isReferrerPhone) {
		// Besides the parameters, the request carries the stored user name and the kept
		// baseCourseId and basePeriodsId; the last parameter is sent as referrerPhone.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Params_key", "userInfo");
		map.put("userName", sp.getString("name", ""));
		map.put("sex", sex);
		map.put("birthday", birthday);
		map.put("email", email);
		map.put("phone", Phone);
		map.put("realName", realName);
		map.put("companyName", compayName);
		map.put("maritalstatus", marriedStauts);
		map.put("identityCardNo", identityCardNo);
		map.put("baseCourseId", baseCourseId);
		map.put("basePeriodsId", basePeriodsId);
		map.put("referrerPhone", isReferrerPhone);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/UpdateUserInfo");
		queue.setWhat(what_updateUserInfo);
		queue.setParamsNoJson(map);
		queue.setCallBack(callBack);
		getDataUtil.getData(queue);

	}

}
