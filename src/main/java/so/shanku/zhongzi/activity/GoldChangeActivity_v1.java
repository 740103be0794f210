/*
 * Shows a promotion page: on creation it requests up to 100 promotion entries and a share title
 * from two web services. Each request has its own callback. The entry list goes to setData, which
 * shows the first and last entries' images as header and footer and lists the rest in a
 * non-scrolling list inside a scroll view. Sharing and buying need a stored login name; without
 * one the user is sent to the login screen. Tapping the rules text scrolls to the bottom of the
 * page.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.GoldChangetAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.CustomScrollView;
import so.shanku.zhongzi.view.ListViewNoScroll;

public class GoldChangeActivity_v1 extends AymActivity{

	@ViewInject(id = R.id.img_head)
	private ImageView head;
	
	@ViewInject(id = R.id.list_view)
	private ListViewNoScroll mList;
	
	@ViewInject(id = R.id.img_foot)
	private ImageView foot;		
	
	@ViewInject(id=R.id.tv_rules)
	private TextView rule;
	
	@ViewInject(id=R.id.sv_gold_change)
	private CustomScrollView sv_view;
	
	@ViewInject(id=R.id.tv_shares)
	private TextView share;
	@ViewInject(id=R.id.ll_LinearLayout)
	private LinearLayout mLinearLayout;
	/**
	 * Page number sent to GetPromotionPage; setData rebuilds the adapter only when it is 1, and
	 * sets it to -1 when a later page comes back empty.
	 */
	private int currentPage = 1;
	private JsonMapOrListJsonMap2JsonUtil<String,Object> util;
	/**
	 * Rows shown by the list after the header and footer entries are removed; click positions
	 * index into this list.
	 */
	private List<JsonMap<String,Object>> mData;
	
	private GoldChangetAdapter adapter_list;//滚球ListView的适配器
	
	/**
	 * Share title from GetShareTtiele; it stays null until that request succeeds, and the share
	 * button passes it on as it is.
	 */
	private String info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_gold_change_v1);
		this.initActivityTitle(R.string.gold_change, true);
		this.getDate_change();
		this.getData_Share();
		this.initOnClick();
	}
	
	private void initOnClick() {
		rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("底部", "22");
				// FOCUS_DOWN makes the scroll view jump to the end of its content.
				sv_view.fullScroll(View.FOCUS_DOWN);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user counts as logged in when the preferences hold a non-empty "name".
				if (!"".equals(MyActivity.sp.getString("name", "")) && MyActivity.sp.getString("name", "") != null) {
					// The shared link carries the stored phone number as its "phone" query
					// parameter.
					getMyApplication().addShare(GoldChangeActivity_v1.this, info, "http://service.app.example/Activity/ActivityJinyuan.aspx?phone="+ MyActivity.sp.getString("phone", ""));
				}else {
					toast.showToast(R.string.user_nologin);
					goLogin(v);
				}
			}
		});
	}
	private void getData_Share() {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("shareType","1");

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/MarsterWebService.asmx/GetShareTtiele");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {

				if (entity.isOk()) {
					
					try {
						// The response is parsed as a JSON object; if parsing fails, the exception
						// is printed and info keeps its old value.
						JSONObject jsonObj = new JSONObject(entity.getInfo());
						info = jsonObj.getString("Info"); 
					} catch (JSONException e) {
						e.printStackTrace();
					}

								
				} else {
					ShowGetDataError.showNetError(GoldChangeActivity_v1.this);
				}

			}
		});

		getDataUtil.getData(queue);

	}
	/**
	 * Tags the promotion request so the shared callback can pick out its response.
	 */
	private final int what_change=1;
	
	private void getDate_change() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "AdContentKey");
		params.put("currentPage", currentPage);
		params.put("pageSize", "100");

		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetPromotionPage");
		queue.setCallBack(callBack);
		queue.setParamsNoJson(params);
		queue.setWhat(what_change);
		getDataUtil.getData(queue);
	}

	/**
	 * Parses the "Info" array of the promotion response; an empty array shows a no-more-data toast
	 * instead of calling setData.
	 */
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			if (entity.isOk()) {
				if (entity.what == what_change) {
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					if (data.size() == 0) {
						toast.showToast(getString(R.string.no_more_data));
					} else {
						setData(data);
					}
				}

			} else {
				ShowGetDataError.showNetError(GoldChangeActivity_v1.this);
			}
			// Runs on success and on failure, so the progress indicator started in getDate_change
			// is always closed.
			cancelProgress();
		}
	};
	/**
	 * 打开登录页面
	 * @param v
	 */
	public void goLogin(View v){
		Intent intent = new Intent(GoldChangeActivity_v1.this, UserLoginActivity.class);
		// Request code 6 identifies this login request.
		startActivityForResult(intent, 6);
	}
	
	/**
	 * Puts the first and last entries into the header and footer images and binds the remaining
	 * entries to the list.
	 */
	public void setData(List<JsonMap<String, Object>> data){
		if(data.size()==0 || data==null){
			if(1 != currentPage){
				currentPage = -1;
				toast.showToast(getString(R.string.no_more_data));
			}else{
				toast.showToast("暂无数据!");
			}
		}else{
			if(data.size()==0 && data==null){
				return ;
			}
			// 首尾两项作为头部和底部图片
			ImageLoader.getInstance().displayImage(data.get(0).getStringNoNull("Path"),head);
			// With a single entry, header and footer show the same image.
			ImageLoader.getInstance().displayImage(data.get(data.size()-1).getStringNoNull("Path"),foot);
			
			// On page 1 the head and foot entries are removed before the list is shown. For
			// example, 5 items become 3 rows; a single item is head and foot at once.
			if(1 == currentPage){
				data.remove(0);
				if(data.size() > 0)
					data.remove(data.size()-1);
				// mData now refers to the trimmed list, so row positions line up with the adapter
				// rows.
				mData = data;
				adapter_list = new GoldChangetAdapter(GoldChangeActivity_v1.this, mData,onItemClickListener);
				mList.setAdapter(adapter_list);
			}
			adapter_list.notifyDataSetChanged();
			// The listener is set again on every call; position indexes mData, which no longer
			// contains the header or footer entries.
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(GoldChangeActivity_v1.this,
							ProductInfoActivity.class);
					// "msg2" carries the product id to ProductInfoActivity.
					intent.putExtra("msg2", mData.get(position).getStringNoNull("ProductId"));
					GoldChangeActivity_v1.this.startActivity(intent);					
				}
			});
		}
	}
	/**
	 * Callbacks for the buttons inside each row; both check the stored login name first.
	 */
	GoldChangetAdapter.IOnItemClickListener onItemClickListener = new GoldChangetAdapter.IOnItemClickListener() {
	    
		@Override
		public void onSaleClick(View v, int position) {
			if (!"".equals(MyActivity.sp.getString("name", ""))
					&& MyActivity.sp.getString("name", "") != null) {
				Intent intent = new Intent(GoldChangeActivity_v1.this,
						ProductInfoActivity.class);
				intent.putExtra("msg2", mData.get(position).getStringNoNull("ProductId"));
				GoldChangeActivity_v1.this.startActivity(intent);
			} else {
				toast.showToast(R.string.user_nologin);
				goLogin(v);
			}
		}

		@Override
		public void onShareClick(View v, int position) {
			if (!"".equals(MyActivity.sp.getString("name", ""))
					&& MyActivity.sp.getString("name", "") != null) {
				// Shares the item's title with a link that carries the user's phone number and the
				// product id.
				getMyApplication().addShare(GoldChangeActivity_v1.this, mData.get(position).getStringNoNull("Title"),
						"http://service.app.example/ProductShare.aspx?phone="+ MyActivity.sp.getString("phone", "")
						       +"&proId="+mData.get(position).getStringNoNull("ProductId"));
			} else {
				toast.showToast(R.string.user_nologin);
				goLogin(v);
			}
		}
	};

}
