/*
 * Shows a two-column category browser and a keyword search box. On resume, when no top-level
 * categories are loaded yet, getService_PTypes requests the category list. The callback then marks
 * index 0 as selected and fills both columns. Tapping a left-column entry moves the IsSelect flag
 * to it and rebinds the right column with that entry's GroupCategoryList. Searching, by Enter or
 * by the search button, stores the keyword on the application object and then opens SeachActivity.
 */
package so.shanku.zhongzi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ProductType1ListAdapter1;
import so.shanku.zhongzi.adapter.ProductType2ListAdapter1;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

/**
 * 列表获取数据
 * 行   划分为   两个  list
 *   type1  为  大类 
 *   type2  为   子类型   type1[x]  的  子类型 集合
 */

public class ProductActivity extends MyActivity{
	private String refresh;
	/**
	 * Top-level categories from the "Info" array. The field is null until the first successful
	 * load. After binding, each entry carries a boolean IsSelect key, and only one entry has it
	 * set to true.
	 */
	private List<JsonMap<String, Object>> data_type1;
	/**
	 * Children of the selected category, read from its GroupCategoryList key.
	 */
	private List<JsonMap<String, Object>> data_type2;

	/* View BlUc------------------------------------------------------------------------------------------------*/
	@ViewInject(click="seach",id = R.id.p_btn_seach) private ImageButton ib_seach;
	@ViewInject(itemClick="type1ItemClick",id = R.id.p_lmlv_type1) private MyLoadMoreListView lmlv_type1;
	@ViewInject(id = R.id.p_lmlv_type2) private MyLoadMoreListView lmlv_type2;
	@ViewInject(id = R.id.p_et_keybod) private EditText et_keybod;
	@ViewInject(id = R.id.i_ll_top) private RelativeLayout rl_view;
	/*--------------------------------------------------------------------------------------------------View Blus*/
	
	/* Adapter Blus-----------------------------------------------------------------------------------------*/
	private ProductType1ListAdapter1 adapter_type1;
	private ProductType2ListAdapter1 adapter_type2;
	/*----------------------------------------------------------------------------------------------Adapter Blue*/
	

	/** 获取分类数据的回调，默认选中第一个大类
	 * 
	 */
 	private GetServicesDataUtil.IGetServicesDataCallBack callBack=new GetServicesDataUtil.IGetServicesDataCallBack() {
 		
 		@Override
 		public void onLoaded(GetServicesDataQueue entity) {
 			// entity.isOk covers the transport and ShowGetDataError.isOK checks the server
 			// payload. A rejected payload only skips binding, while a transport failure shows the
 			// network error.
 			if(entity.isOk()){
 				if(ShowGetDataError.isOK(ProductActivity.this, entity.getInfo())){
 					data_type1=JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info");
 					// Marks only the first entry as selected. For example, three categories end up
 					// with IsSelect true, false, false.
 					for (int i = 0; i < data_type1.size(); i++)
 	                {
 	                    if (i == 0)
 	                    {
 	                    	data_type1.get(i).put("IsSelect", true);

 	                    }
 	                    else
 	                    {
 	                    	data_type1.get(i).put("IsSelect", false);
 	                    }
 	                }
 					// setAdapter_Type1 reads index 0 when the list has a category.
 					setAdapter_Type1(data_type1);
 				}
 			}else{
 				ShowGetDataError.showNetError(ProductActivity.this);
 			}
 			// Dismisses the progress shown by getService_PTypes on every outcome, success or
 			// failure.
 			cancelProgress();
 		}
 	};
 	
 	//设置搜索监听
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		// Unregistering is wrapped so that any exception, such as the receiver not being
		// registered, is ignored and the screen still opens.
		try {
    		this.unregisterReceiver(goShoppingCartBroadcastReceiver);
		} catch (Exception e) {}
		et_keybod.setOnKeyListener(new View.OnKeyListener() {  
			 @Override
			  public boolean onKey(View v, int keyCode, KeyEvent event) {
			   // Enter searches with the typed text, on key-down only so one press searches once.
			   // Returning false lets the key event go on to the normal EditText handling.
			   if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				   // The keyboard is hidden before the keyword is checked, so it also closes when
				   // only the empty-keyword toast is shown.
				   InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);    
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
		                    InputMethodManager.HIDE_NOT_ALWAYS); 
					if("".equals(et_keybod.getText().toString())){
						toast.showToast(R.string.search_keybod_isnull);
					}else{
						 // The keyword is handed over through the application object, not as an
						 // intent extra.
						 getMyApplication().setSearchKey(et_keybod.getText().toString());
						   Intent intent=new Intent(ProductActivity.this,SeachActivity.class);
						   startActivity(intent);
					}
			   }
			   return false;
			  }   
		});
	}
	//搜索点击事件
	public void seach(View v){
		// Unlike the Enter path, an empty keyword is ignored here with no toast. After the search
		// starts, the box is cleared.
		if(!"".equals(et_keybod.getText().toString())){
			getMyApplication().setSearchKey(et_keybod.getText().toString());
			   Intent intent=new Intent(this,SeachActivity.class);
			   startActivity(intent);
			   et_keybod.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume until a non-empty category list exists. This means a failed or
		// empty load is retried when the screen comes back to the foreground.
		if(data_type1==null){
			getService_PTypes();
		}else if(data_type1.size()==0){
			getService_PTypes();
		}
	}
	
	//类型一适配器
	private void setAdapter_Type1(List<JsonMap<String, Object>>  data){
		//默认显示第一个大类的子类型
		data_type2=data.isEmpty() ? null : data.get(0).getList_JsonMap("GroupCategoryList");
		// An empty list leaves the second column empty. The first category's children are shown
		// by default, in step with the IsSelect flag on index 0.
		setAdapter_Type2(data_type2);
		
		// Binds each category's name key to the left column's text view.
		this.adapter_type1=new ProductType1ListAdapter1(this, 
				data, R.layout.item_product_typelist_type1,new String[]{"name"},
				new int[]{R.id.i_p_t_tv_type1}, 0);
		lmlv_type1.setAdapter(adapter_type1);
	}

	//类型二适配器
	private void setAdapter_Type2(List<JsonMap<String, Object>>  data){
		// Clears the right column first, so a null list leaves it empty instead of showing the
		// previous category's children.
		lmlv_type2.setAdapter(null);
		if(data!=null){
			this.data_type2=data;
			adapter_type2=
					new ProductType2ListAdapter1(this, 
					data, R.layout.item_product_typelist_type21,
					new String[]{"GroupName"},
					new int[]{R.id.i_p_t_tv_type2},0);
			lmlv_type2.setAdapter(adapter_type2);
		}
	}
	
	/** 第一列的item点击事件 */
	public void type1ItemClick(AdapterView<?> parent,View view,final int position,long id) {
//		set item  of position to top
		lmlv_type1.smoothScrollToPositionFromTop(position,0);
		
		// Moves the IsSelect flag: the tapped index gets true and every other entry gets false.
		// For example, tapping position 2 of 4 gives false, false, true, false.
		for (int i = 0; i < data_type1.size(); i++)
        {
            if (position == i)
            {
            	data_type1.get(position).put("IsSelect", true);
            }
            else
            {
            	 data_type1.get(i).put("IsSelect", false);
            }
        }

		// Takes the tapped category's children, and these replace the right column's content.
		data_type2=data_type1.get(position).getList_JsonMap("GroupCategoryList");

		setAdapter_Type2(data_type2);
		// The adapter's selected position and the IsSelect flags are both updated, and then the
		// left column is redrawn.
		adapter_type1.setSelectPosition(position);
		adapter_type1.notifyDataSetChanged();
	}
	 /**
	  * Request id attached to the category queue in getService_PTypes.
	  */
	 public static final int what_getTypes=1;
	//获取分类数据
	private void getService_PTypes(){
		showProgress();
		
//		获取具体分类
		Map<String,String> params=null;
		// The request carries no parameters, and its reply arrives in callBack.
		GetDataQueue queue=new GetDataQueue();
		queue.setActionName("/ProudctCategroyWebService.asmx/GetProudctCategroyList");
		queue.setParams(params);
		queue.setCallBack(callBack);
		queue.setWhat(what_getTypes);
		
		getDataUtil.getData(queue);
	}
}
