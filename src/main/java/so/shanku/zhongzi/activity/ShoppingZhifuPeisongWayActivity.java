/*
 * Lets the user pick a pay type from a spinner filled by the GetPayType service, next to a
 * delivery spinner that holds one local default entry. onCreate starts the request, and its
 * callback stores the rows in data_zhifu and builds the pay spinner with the IsDefault row
 * preselected. Closing through finish, for example with the config button, returns the selected
 * row's Name and Id as "msg1" and "msg2".
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 支付方式
 */
public class ShoppingZhifuPeisongWayActivity extends AymActivity {

	@ViewInject(click = "config", id = R.id.u_i_u_bt_config)
	private Button u_bt_config;

	@ViewInject(id = R.id.s_z_p_w_rg_iscall)
	private RadioGroup rg_diahua;

	@ViewInject(id = R.id.s_z_p_w_sp_payway)
	private Spinner s_zhifu;

	@ViewInject(id = R.id.s_z_p_w_sp_sendway)
	private Spinner s_peisong;

	@ViewInject(id = R.id.s_z_p_w_sp_sendtime)
	private Spinner s_peisong_time;

	/**
	 * Rows behind the pay spinner, in the same order as its entries, so a spinner position indexes
	 * this list.
	 */
	private List<JsonMap<String, Object>> data_zhifu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_zhifu_peisong_way);
		initActivityTitle( R.string.shopping_zhifu_peisong_way_text_title, true);

		// The request is asynchronous; the delivery spinner below is filled at once with a single
		// entry named by a string resource.
		getData_zhifupeisong();

		List<JsonMap<String, Object>> peisongList = new ArrayList<JsonMap<String, Object>>();
		JsonMap<String, Object> defPeisong = new JsonMap<String, Object>();
		defPeisong.put("Name", getString(R.string.shopping_zhifu_peisong_way_text_def));
		peisongList.add(defPeisong);
		setAdapter_peisong(peisongList);
	}
	
	private void stop(){
		int selectPosition = s_zhifu.getSelectedItemPosition();
		if (s_zhifu.getSelectedItem() != null) {
			JsonMap<String, Object> map = data_zhifu.get(s_zhifu.getSelectedItemPosition());
			if (selectPosition !=0) {
				finish();
			}
		}
	}

	@Override
	public void finish() {
		int selectPosition = s_zhifu.getSelectedItemPosition();
		if (s_zhifu.getSelectedItem() != null) {
			JsonMap<String, Object> selectInfo = data_zhifu.get(s_zhifu.getSelectedItemPosition());
			if (selectPosition != -1) {
				Intent intent = getIntent();
				intent.putExtra("msg1", selectInfo.getStringNoNull("Name"));
				intent.putExtra("msg2", selectInfo.getStringNoNull("Id"));
				setResult(RESULT_OK, intent);
			}
		}
		super.finish();
	}

	private void setAdapter_zhifu(List<JsonMap<String, Object>> data) {
		// A null list, for example when "Info" cannot be parsed, leaves the spinner unchanged.
		if (data != null) {
			String[] zhifu = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				zhifu[i] = data.get(i).getStringNoNull("Name");
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, zhifu);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s_zhifu.setPromptId(R.string.shopping_zhifu_peisong_way_text_selete_payway);
			s_zhifu.setAdapter(adapter);

			// The loop checks every row, so the last row flagged IsDefault wins: with rows 1 and 3
			// flagged, the selection ends at 3. If no row is flagged, the spinner stays at
			// position 0.
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getBoolean("IsDefault")) {
					s_zhifu.setSelection(i);
				}
			}
			s_zhifu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
		}
	}

	private void setAdapter_peisong(List<JsonMap<String, Object>> data) {
		if (data != null) {
			String[] peisong = new String[data.size()];
			for (int i = 0; i < data.size(); i++) {
				peisong[i] = data.get(i).getStringNoNull("Name");
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, peisong);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s_peisong.setPromptId(R.string.shopping_zhifu_peisong_way_text_selete_sendway);
			s_peisong.setAdapter(adapter);
		}
	}

	AdapterView.OnItemClickListener onItemlistener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			finish();
		}
	};

	private void getData_zhifupeisong() {
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/GetPayType");
		queue.setParams(null);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					// The response is checked with isCodeIsNot1 first; "Info" is then parsed once
					// for data_zhifu and once for the spinner, so both come from the same
					// response.
					if (ShowGetDataError.isCodeIsNot1(ShoppingZhifuPeisongWayActivity.this, entity.getInfo())) {
						data_zhifu = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
						setAdapter_zhifu(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
					}
				} else {
					ShowGetDataError.showNetError(ShoppingZhifuPeisongWayActivity.this);
				}
			}
		});
		getDataUtil.getData(queue);
	}

	/**
	 * Click handler named in the button's ViewInject; it goes through the overridden finish so the
	 * chosen pay type is returned.
	 */
	public void config(View v) {
		finish();
	}
	
}
