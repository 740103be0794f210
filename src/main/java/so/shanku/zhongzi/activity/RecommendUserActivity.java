/*
 * Shows the users recommended by the signed-in user. onCreate sends the stored user name to
 * GetGetRecommendUserInfo, and the callback either toasts that there is no data or fills the
 * load-more list.
 */
package so.shanku.zhongzi.activity;

import android.os.Bundle;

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
import so.shanku.zhongzi.adapter.BankCardAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

public class RecommendUserActivity extends AymActivity{
    @ViewInject(id = R.id.a_re_user)
    private MyLoadMoreListView a_re_user;
    private BankCardAdapter cardAdapter;
    private List<JsonMap<String,Object>> recommendDatas;
	private final int what_recommend = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_user);
		initActivityTitle(R.string.u_n_a_tv_text_my_recommend_title, true);
	    getIntent().getStringExtra("msg1");
		getData_recommendUser();
	}
	
	/**
	 * 获取推荐用户列表
	 */
	private void getData_recommendUser(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "selectMemberInfo");
		// The name is read from the sp preferences; an unset name is sent as an empty string.
		params.put("userName", sp.getString("name", ""));
		
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/UserWebService.asmx/GetGetRecommendUserInfo");
		queue.setParamsNoJson(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_recommend);
		getDataUtil.getData(queue);
	}
		
	private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
	    @Override
	    public void onLoaded(GetServicesDataQueue entity) {
	        if (entity.isOk()) {
			    // Uses isOkAndCodeIsNot1 rather than isOK. When this check fails, or the network
			    // call fails, the list is marked as a load error, and only a network failure also
			    // shows the error message.
			    if (ShowGetDataError.isOkAndCodeIsNot1(RecommendUserActivity.this, entity.getInfo())) {
			        // Only responses tagged what_recommend are parsed.
			        if (what_recommend == entity.what){
			        	List<JsonMap<String,Object>> data=JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
			        	if(data.size()==0){
							toast.showToast(R.string.toast_no_data);
						}else{
							setAdapterRecommendUser(data);
						}
			        }
	            }else {
	            	a_re_user.loadDataError();
	            }
	    	}else{
	    		a_re_user.loadDataError();
	    		ShowGetDataError.showNetError(RecommendUserActivity.this);
	        }
	    }
	};
	
	/**
	 * 显示推荐用户列表
	 */
	public void setAdapterRecommendUser(List<JsonMap<String,Object>>datas){
		// Page 0 sets a new adapter; later pages append to recommendDatas, which the adapter
		// holds, and then notify it.
		if(0==a_re_user.getCurrentPage()){
			recommendDatas=datas;
			// Bank-card row views are reused here: UserName goes to bankname, RealName to
			// realname, RegistTimeStr to banknum and Phone to username.
			cardAdapter=new BankCardAdapter(this, recommendDatas, R.layout.item_recommend_user_layout, 
						new String[]{"UserName","RealName","RegistTimeStr","Phone"}, new int[] {R.id.bankname,R.id.realname,R.id.banknum,R.id.username}, 0);
			a_re_user.setAdapter(cardAdapter);
		}else{
			recommendDatas.addAll(datas);
			cardAdapter.notifyDataSetChanged();
		}
	}
}
