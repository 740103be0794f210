/*
 * Lists the products of one advertising plate. The plate's name and id arrive as extras: the name
 * becomes the title, and the id is posted on a background thread through GetData.doPost. The
 * result returns as a message to handler, which turns failure ids into toasts and binds the "Info"
 * rows on success. setAdapter_ProductList either replaces the rows or appends them, depending on
 * the list's current page. Tapping a row opens ProductInfoActivity for that product.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ProductTypesListAdapter;
import so.shanku.zhongzi.util.getdata.GetData;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 *
 * 商品 - > 显示 指定 数据  列表
 *
 */
public class ProductAdvertisListActivity extends AymActivity {
	@ViewInject(itemClick="pruductItemClick",id = R.id.p_a_l_lmlv_productlist) private MyLoadMoreListView lmlv_pruductList;
	/**
	 * Rows currently bound. They are replaced on page 0, appended on later pages, and read by the
	 * item click.
	 */
	private List<JsonMap<String, Object>> data_pruductList;
	private BaseAdapter adapter_pruductList;
	private String plateInfoId;
	private String plateInfoName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_advertis_list);
		Intent intent = getIntent();
		plateInfoName = intent.getStringExtra("msg1");
		plateInfoId = intent.getStringExtra("msg2");
		Log.e("商品id",""+plateInfoId);
		initActivityTitle(plateInfoName, true);
		getData_prductList();
	}
	
	private GetServicesDataUtil.IGetServicesDataCallBack callBack =new GetServicesDataUtil.IGetServicesDataCallBack() {
		
		@Override
		public void onLoaded(GetServicesDataQueue entity) {
			// A rejected payload or a transport failure puts the list into its load-error state. A
			// transport failure also shows the network error.
			if(entity.isOk()){
				if(ShowGetDataError.isOK(ProductAdvertisListActivity.this, entity.getInfo())){
					List<JsonMap<String,Object>> data=JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
					setAdapter_ProductList(data);
				}else{
					lmlv_pruductList.loadDataError();
				}
			}else{
				lmlv_pruductList.loadDataError();
				ShowGetDataError.showNetError(ProductAdvertisListActivity.this);
			}
			cancelProgress();
		}
	};
	
	/* function&handler---------------------------------------------------------------------------*/
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		// Every message first dismisses the progress shown by getData_prductList. Its what id then
		// chooses a toast or, on success, the parsing in resultDetail.
		public void handleMessage(Message msg) {
			cancelProgress();
			switch (msg.what) {
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;

			case R.id.msgResultSuccess:
				resultDetail(msg);
			default:
				break;
			}
		};

		private void resultDetail(Message msg) {
			MobclickAgent.onEvent(ProductAdvertisListActivity.this ,"SubmitOrders");
			String mString=msg.obj.toString();
			// The payload must pass isOkAndCodeIsNot1. If the Info array is empty, the previous
			// rows stay and a no-data toast is shown.
			if(ShowGetDataError.isOkAndCodeIsNot1(ProductAdvertisListActivity.this, mString)){
				List<JsonMap<String,Object>> data=JsonParseHelper.getJsonMap_List_JsonMap(mString,"Info");
				System.out.println(data);
				if (data.size() > 0) {
					setAdapter_ProductList(data);
				}else{
					toast.showToast("暂无数据!");
				}
			}else{
				toast.showToast(getString(R.string.msg_load_data_failure));
			}
		}


	};

	
	/* 刷新数据 下一頁回調------------------------------------------------------------------------------------*/
	private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener=new MyLoadMoreListView.LoadMoreDataListener() {
		@Override
		public void loadMore() {
			getData_prductList();
		}
	};
	
	/* 获取数据----------------------------------------------------------------------------------------------
	 */
	private void getData_prductList(){
		showProgress();
		// The POST runs off the main thread, so results reach the list only through handler
		// messages.
		new Thread(new Runnable() {
			private String strUrl;

			@Override
			public void run() {
				strUrl = "http://service.mall.example/ProudctWebService.asmx/GetAdContentByPlateInfoIdList";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("PlateInfoId", plateInfoId);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// The plate id is wrapped as JSON and sent as the single form field
				// addPlateInfoId. For example, id "12" becomes {"PlateInfoId":"12"}. With Gson's
				// default settings, a null id is left out, giving {}.
				param.add(new BasicNameValuePair("addPlateInfoId", new Gson().toJson(params)));
				GetData.doPost(handler, strUrl, param, 1);
			}
		}).start();

	}
	
	/** 数据源  适配器 绑定   列表 */
	private void setAdapter_ProductList(List<JsonMap<String, Object>> newData){
		// Page 0 replaces the rows and builds a new adapter. Later pages append to the same list
		// and refresh it, so 10 rows plus a page of 10 gives 20.
		if(lmlv_pruductList.getCurrentPage()==0){
			data_pruductList=newData;
			//图片设置默认图片
			adapter_pruductList=new ProductTypesListAdapter(this, data_pruductList, R.layout.item_product_types_list, new String[]{"Title"}, new int[]{R.id.tv_title}, R.drawable.img_def_product, 0,null);

			lmlv_pruductList.setAdapter(adapter_pruductList);
		}else{
			data_pruductList.addAll(newData);
			adapter_pruductList.notifyDataSetChanged();
		}
	}
	
	/** 点击 列表  view 查看数据*/
	public void pruductItemClick(AdapterView<?> parent ,View view,int position,long id) {
		Intent intent=new Intent(this, ProductInfoActivity.class);
		// Passes the product name as msg1 and the id as msg2, the same extra order this screen
		// itself receives.
		intent.putExtra("msg1", data_pruductList.get(position).getString("ProductName"));
		intent.putExtra("msg2", data_pruductList.get(position).getString("ProductId"));
		startActivity(intent);
	}
}
