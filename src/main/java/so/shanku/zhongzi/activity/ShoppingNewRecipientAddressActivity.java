/*
 * Edits a delivery address through three cascading region spinners. Without msg1 it loads
 * provinces at once. With msg1 it first fetches the stored address, whose province, city and
 * district Ids become the preferred selections, and only then loads provinces. Each level's reply
 * fills its spinner, keeps the preferred Id if present (else the first item) and requests the next
 * level with the chosen Id, so the chain runs province, then city, then district. A user change on
 * a spinner restarts the chain from the next level. save posts an insert or an update depending on
 * addressId.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 新增/修改收货地址.
 * 没有msg1时新增；msg1为地址Id时修改，msg2 区县Id，msg3 城市Id.
 * 保存成功后setResult(RESULT_OK)并关闭.
 */
public class ShoppingNewRecipientAddressActivity extends AymActivity {
	@ViewInject(id = R.id.s_n_r_a_et_consignee)
	private EditText et_consignee;// 收货人
	@ViewInject(id = R.id.s_n_r_a_et_phone)
	private EditText et_phone;// 手机号码
	@ViewInject(id = R.id.s_n_r_a_sp_province)
	private Spinner sp_province;
	@ViewInject(id = R.id.s_n_r_a_sp_city)
	private Spinner sp_city;
	@ViewInject(id = R.id.s_n_r_a_sp_district)
	private Spinner sp_district;
	@ViewInject(id = R.id.s_n_r_a_et_address)
	private EditText et_address;// 详细地址
	@ViewInject(id = R.id.s_n_r_a_bt_save, click = "save")
	private Button bt_save;

	/**
	 * 修改的地址Id，新增时为null
	 */
	private String addressId;
	/**
	 * 当前选中的省、市、区县Id
	 */
	private String provinceId = "";
	/**
	 * As with provinceId, "" means not yet known; save refuses while any of the three Ids is
	 * empty.
	 */
	private String cityId = "";
	private String districtId = "";

	/**
	 * Region rows as returned by the server, kept so that itemSelectedListener can map a spinner
	 * position back to its Id.
	 */
	private List<JsonMap<String, Object>> data_province;
	private List<JsonMap<String, Object>> data_city;
	private List<JsonMap<String, Object>> data_district;

	private final int what_address = 1;
	private final int what_province = 2;
	private final int what_city = 3;
	private final int what_district = 4;
	private final int what_save = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_new_recipient_address);
		addressId = getIntent().getStringExtra("msg1");
		// The listeners are attached before any adapter exists, so they first fire only after
		// setSpinner has installed data.
		sp_province.setOnItemSelectedListener(itemSelectedListener);
		sp_city.setOnItemSelectedListener(itemSelectedListener);
		sp_district.setOnItemSelectedListener(itemSelectedListener);
		if (addressId == null) {
			initActivityTitle("新增收货地址", true);
			getData_province();
		} else {
			initActivityTitle("修改收货地址", true);
			// msg2 and msg3 only seed the preferred Ids; flushAddress replaces them when the
			// stored address has non-empty values.
			if (getIntent().getStringExtra("msg2") != null) {
				districtId = getIntent().getStringExtra("msg2");
			}
			if (getIntent().getStringExtra("msg3") != null) {
				cityId = getIntent().getStringExtra("msg3");
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Params_key", "addressbyid");
			params.put("Id", addressId);
			// The province chain starts only after this reply, so the stored Ids are in place
			// before the first spinner is filled.
			getData("/UserWebService.asmx/GetAddressById", params, what_address);
		}
	}

	private void getData_province() {
		showProgress();
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetProvince");
		queue.setParams(null);
		queue.setCallBack(callBack);
		queue.setWhat(what_province);
		getDataUtil.getData(queue);
	}

	private void getData_city() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "ProvinceID");
		params.put("ProvinceID", provinceId);
		getData("/UserWebService.asmx/GetCityByProvinceID", params, what_city);
	}

	private void getData_district() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "CityID");
		params.put("CityID", cityId);
		getData("/UserWebService.asmx/GetDistrictByCityID", params, what_district);
	}

	private void getData(String action, Map<String, Object> params, int what) {
		showProgress();
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName(action);
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what);
		getDataUtil.getData(queue);
	}

	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// 先关闭进度框，下一级列表的请求会重新显示
			cancelProgress();
			if (entity.isOk()) {
				// Replies not accepted by ShowGetDataError.isOkAndCodeIsNot1 stop the chain,
				// because every next-level request is made inside this branch.
				if (ShowGetDataError.isOkAndCodeIsNot1(
						ShoppingNewRecipientAddressActivity.this, entity.getInfo())) {
					if (entity.what == what_save) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(), new String[]{"Msg"}));
						setResult(RESULT_OK);
						finish();
					} else {
						List<JsonMap<String, Object>> data = JsonParseHelper
								.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						if (entity.what == what_address) {
							if (data.size() > 0) {
								flushAddress(data.get(0));
							}
							// Province loading starts even when no address row came back, so the
							// form still gets its region lists.
							getData_province();
						} else if (entity.what == what_province) {
							data_province = data;
							// setSpinner returns the Id actually selected, so the preference is
							// replaced by what the list contains, and the next request uses that
							// Id.
							provinceId = setSpinner(sp_province, data_province, provinceId);
							getData_city();
						} else if (entity.what == what_city) {
							data_city = data;
							// After a province change, cityId still holds the old city, which is
							// not in the new list. So the first city is chosen and its districts
							// are loaded.
							cityId = setSpinner(sp_city, data_city, cityId);
							getData_district();
						} else if (entity.what == what_district) {
							data_district = data;
							districtId = setSpinner(sp_district, data_district, districtId);
						}
					}
				}
			} else {
				ShowGetDataError.showNetError(ShoppingNewRecipientAddressActivity.this);
			}
		}
	};

	/**
	 * 显示要修改的地址
	 */
	private void flushAddress(JsonMap<String, Object> info) {
		et_consignee.setText(info.getStringNoNull("consignee"));
		et_phone.setText(info.getStringNoNull("phone"));
		et_address.setText(info.getStringNoNull("address"));
		provinceId = info.getStringNoNull("province");
		if (!"".equals(info.getStringNoNull("city"))) {
			cityId = info.getStringNoNull("city");
		}
		if (!"".equals(info.getStringNoNull("district"))) {
			districtId = info.getStringNoNull("district");
		}
	}

	/**
	 * 用地区列表的Name填充下拉框，选中Id等于selectId的一项(没有时选第一项)
	 * @return 选中项的Id，列表为空时为""
	 */
	private String setSpinner(Spinner spinner, List<JsonMap<String, Object>> data, String selectId) {
		List<String> names = new ArrayList<String>();
		int select = 0;
		for (int i = 0; i < data.size(); i++) {
			names.add(data.get(i).getStringNoNull("Name"));
			// When several rows share selectId the last one wins, and when none match, select
			// stays 0. Example: Ids [11, 12, 13] with selectId "12" selects position 1 and returns
			// "12".
			if (data.get(i).getStringNoNull("Id").equals(selectId)) {
				select = i;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The adapter is installed even for an empty list, so names left over from an earlier
		// parent disappear.
		spinner.setAdapter(adapter);
		if (data.size() == 0) {
			return "";
		}
		spinner.setSelection(select);
		return data.get(select).getStringNoNull("Id");
	}

	/**
	 * 用户改选省、市时重新获取下一级列表；选中项未变时不处理
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Android also reports the selection that setSpinner makes in code. The Id already
			// matches then, so no duplicate request is sent.
			if (parent == sp_province) {
				// Relies on data_province being set before its adapter, so position indexes the
				// same list the spinner shows.
				String selectId = data_province.get(position).getStringNoNull("Id");
				if (!selectId.equals(provinceId)) {
					provinceId = selectId;
					getData_city();
				}
			} else if (parent == sp_city) {
				String selectId = data_city.get(position).getStringNoNull("Id");
				if (!selectId.equals(cityId)) {
					cityId = selectId;
					getData_district();
				}
			} else if (parent == sp_district) {
				// The district has no lower level, so its Id is only recorded for save.
				districtId = data_district.get(position).getStringNoNull("Id");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 保存地址
	 * @param v
	 */
	public void save(View v) {
		String consignee = et_consignee.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		String address = et_address.getText().toString().trim();
		if (TextUtils.isEmpty(consignee)) {
			toast.showToast("请输入收货人姓名");
			return;
		}
		// The trimmed phone must pass StringUtil.isMobileNO. The checks run in field order and
		// stop at the first failure, each with its own toast.
		if (!StringUtil.isMobileNO(phone)) {
			toast.showToast(R.string.telephoneformat);
			return;
		}
		// An empty region list leaves its Id as "" through setSpinner, which is caught here.
		if ("".equals(provinceId) || "".equals(cityId) || "".equals(districtId)) {
			toast.showToast("请选择所在地区");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			toast.showToast("请输入详细地址");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", sp.getString("name", ""));
		params.put("consignee", consignee);
		params.put("phone", phone);
		params.put("province", provinceId);
		params.put("city", cityId);
		params.put("district", districtId);
		params.put("address", address);
		// Both calls send the same address fields. An update also carries Id and uses a different
		// Params_key, and both replies are handled as what_save.
		if (addressId == null) {
			params.put("Params_key", "inseradres");
			getData("/UserWebService.asmx/InserAddressById", params, what_save);
		} else {
			params.put("Params_key", "updateadresbyid");
			params.put("Id", addressId);
			getData("/UserWebService.asmx/UpdateAddressById", params, what_save);
		}
	}
}
