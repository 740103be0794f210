/*
 * Shows a list screen in one of two modes picked from the launching intent's extras. When "msg1"
 * (area type) is non-empty, it loads banner ads for that area and turns on pull-to-refresh;
 * tapping an item opens a product list or a link page depending on its LinkUrl. Otherwise it loads
 * the entries of the plate id given in "msg3", shows "msg2" as the title, and every tap opens
 * H5toActivity. Both loads send a plain-parameter request through getDataUtil, whose callback
 * parses the "Info" array and passes it to a setter that builds a fresh MoresAdapter on the shared
 * list view.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.util.log.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.MoresAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.ListViewNoScroll;

public class SpendingMoreActivity extends MyActivity{
	@ViewInject(id = R.id.list_view_more)
	private ListViewNoScroll mListView;
	@ViewInject(id = R.id.pull_refresh_scrollview)
    private PullToRefreshScrollView mPullRefreshScrollView;
	@ViewInject(id = R.id.img_back)
    private ImageView back;
	@ViewInject(id = R.id.tv_title)
    private TextView mTitle;
	private MoresAdapter adapter_list;
	
	/**
	 * Decides the mode in getData: TextUtils.isEmpty treats both null and "" as empty, so a
	 * missing "msg1" extra leads to the plate list.
	 */
	private String areaType="";//获取广告数据所用
	private String title="";
	private String plateInfoId="";//获取板块数据所用
	/**
	 * Each pull increments this before calling getData_Img again; a value of -1 stops further
	 * pulls from reloading.
	 */
	private int currentPage = 1;
	private List<JsonMap<String, Object>> data_img;
	/**
	 * Kept in a field because the plate-list click handler reads the row from here rather than
	 * from the setter's parameter.
	 */
	private List<JsonMap<String, Object>> data_other;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spending_more);
        // The extras are positional: msg1 is the area type, msg2 the title, msg3 the plate id.
        areaType=getIntent().getStringExtra("msg1");
        title=getIntent().getStringExtra("msg2");
        plateInfoId=getIntent().getStringExtra("msg3");
        getData() ;
        initOnClick();
        
	}
	
	private void initOnClick() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}
	
	private void getData() {
		if (!TextUtils.isEmpty(areaType)) {
			getData_Img();
			
			String pullLabel = (String) getText(R.string.unlinkrefresh);
			// Sets labels for both pull directions, and the listener below answers either
			// direction the same way.
			mPullRefreshScrollView.setPullLabel(
					getString(R.string.refresh_load_more),
					PullToRefreshBase.Mode.PULL_FROM_START);
			mPullRefreshScrollView
					.setPullLabel(
							getString(R.string.pull_load_more),
							PullToRefreshBase.Mode.PULL_FROM_END);
			mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

				@Override
				public void onRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					// 上啦刷新
					if (currentPage != -1) {
						currentPage++;
						getData_Img();
					}
				}
			});
			
		}else {
			getData_OtherList();
			// The title is set only in plate mode; in banner mode mTitle keeps its layout text.
			mTitle.setText(title);
		}
		
	}

	private void getData_Img() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		// The parameters are sent with setParamsNoJson, so the server receives them as plain
		// key/value fields rather than one JSON body.
		params.put("Params_key", "AdContentKey");
		params.put("areaType", areaType);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetBannerAds");
		queue.setParamsNoJson(params);
		Log.e("请求参数", ""+params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				// Called before any check so the refresh indicator is reset on success, failure
				// and empty results alike.
				mPullRefreshScrollView.onRefreshComplete();
				if (entity.isOk()) {
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					if (data.size() > 0) {
						// 设置数据
						setData(data);
					} else {
						// An empty "Info" array turns off pulling in both directions, so no
						// further banner requests can start from this screen.
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
						toast.showToast("暂无数据!");
					}
				} else {
					// 加载失败
					ShowGetDataError.showNetError(SpendingMoreActivity.this);
					Log.e("请求失败", ""+entity);
				}
			}
		});
		getDataUtil.getData(queue);
		cancelProgress();
	}

	/**
	 * Each call builds a new adapter over the given list and replaces the old one, so a refresh
	 * shows only the newest response, not an appended page.
	 */
	private void setData(List<JsonMap<String, Object>> data) {
		// 设置数据
		if (data.size() != 0 && data != null) {
			if (data.size() != 0 || data != null) {
				data_img=data;
				adapter_list = new MoresAdapter(this, data_img,
						R.layout.item_mores, new String[] {},
						new int[] {}, 0);
				mListView.setAdapter(adapter_list);
				
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						/*
						 * LinkUrl非null时进入H5页面，
						 * LinkUrl为null时跳转商品列表
						 */
						android.util.Log.e("LinkUrl", ""+data.get(position).getString("LinkUrl"));
						// 点击事件，跳转下级页面
						if ("null".equals(data.get(position).getString("LinkUrl"))) {
							
							Intent intent=new Intent(SpendingMoreActivity.this, ProductAdvertisListActivity.class);
							intent.putExtra("msg1", data.get(position).getString("Title"));
							intent.putExtra("msg2", data.get(position).getString("PlateInfoId"));
							startActivity(intent);
						}else {
							Intent intent=new Intent(SpendingMoreActivity.this, IndextLinkUrlActivity.class);
							intent.putExtra("msg1", data.get(position).getString("Title"));
							intent.putExtra("msg2", data.get(position).getString("LinkUrl"));
							startActivity(intent);
						}
						
					}
				});
				adapter_list.notifyDataSetChanged();
			}
		} else {
			toast.showToast("暂无数据!");

		}
	}
	
/***
 * 其他板块分类		
 */
	
	private void getData_OtherList() {
		showProgress();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "addPlateInfoId");
		params.put("PlateInfoId", plateInfoId);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctWebService.asmx/GetAdContentByPlateInfoIdList");
		queue.setParamsNoJson(params);
		Log.e("请求参数", ""+params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				// Unlike the banner load, this callback never calls onRefreshComplete, because
				// plate mode never registers a refresh listener.
				if (entity.isOk()) {
					Log.e("=请求成功", ""+entity.getInfo());
					List<JsonMap<String, Object>> data = JsonParseHelper
							.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
					if (data.size() > 0) {
						// 设置数据
						setData_Other(data);
					} else {
						// Same empty handling as the banner load: pulling is switched off and a
						// toast is shown.
						mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
						toast.showToast("暂无数据!");
					}
				} else {
					// 加载失败
					ShowGetDataError.showNetError(SpendingMoreActivity.this);
					Log.e("请求失败", ""+entity);
				}
			}
		});
		getDataUtil.getData(queue);
		cancelProgress();
	}
	
	
	
	/**
	 * Mirrors setData but every row leads to the same web-view screen, so no LinkUrl test is
	 * needed.
	 */
	public void setData_Other(List<JsonMap<String, Object>> data) {
		// 设置数据
		if (data.size() != 0 && data != null) {
			if (data.size() != 0 || data != null) {
				data_other=data;
				adapter_list = new MoresAdapter(this, data_other,
						R.layout.item_mores, new String[] {},
						new int[] {}, 0);
				mListView.setAdapter(adapter_list);
				
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						/*
						 * 全部都是H5, 进入到WebView的activity
						 * msg1 LinkUrl;
						 * msg2 Title;
						 */
						Intent intent=new Intent(SpendingMoreActivity.this, H5toActivity.class);
						// Here msg1 carries the URL and msg2 the title, the reverse of the extras
						// sent to IndextLinkUrlActivity; getStringNoNull is used so missing keys
						// are not passed through as null.
						intent.putExtra("msg1", data_other.get(position).getStringNoNull("LinkUrl"));
						intent.putExtra("msg2", data_other.get(position).getStringNoNull("Title"));
						startActivity(intent);
					}
				});
				adapter_list.notifyDataSetChanged();
			}
		} else {
			toast.showToast("暂无数据!");

		}
	}
}
