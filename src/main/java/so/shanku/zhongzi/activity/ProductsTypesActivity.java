/*
 * Shows product categories as swipeable pages under a scrolling title strip, plus a drop-down grid
 * of the same categories. onCreate requests the category list and builds the views. When the list
 * arrives, it feeds both the pager adapter and the grid adapter, so a grid position is also a page
 * index. The menu button toggles the popup grid over a semi-transparent mask, and the popup's
 * dismiss listener resets the header however the popup closes. A progress dialog covers the
 * request and is closed when its callback finishes.
 */
package so.shanku.zhongzi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.util.List;

import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ProductTypesGridViewAdapter;
import so.shanku.zhongzi.util.CustomProgressDialog;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.Indicatorable;
import so.shanku.zhongzi.view.MyGridView;
import so.shanku.zhongzi.view.TitleIndicator;

public class ProductsTypesActivity extends FragmentActivity{
	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;
	private TitleIndicator 	mIndicator;
	private ImageView menu, seach;//菜单图片按钮
	private FrameLayout frameLayout;//点击分类之后的透明遮罩层
	
	private PopupWindow popupwindow;//菜单图标的布局
	private View popView;//布局
	private MyGridView menu_gv;//gridView
	private List<JsonMap<String,Object>> adapter_type;
	private List<JsonMap<String,Object>> data_product_type, data_type_name;
	private ProductTypesGridViewAdapter adapter_menu;
	private String productArea;
	private TextView all_types;
	private CustomProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_products_types);
		
		// The callback of this request uses mViewPager, mIndicator and menu, which initview
		// assigns, so it relies on the response arriving after initview has run.
		getProductTypes();
		initview();
	}
	
	private void initview() {
		mViewPager = (ViewPager) findViewById(R.id.activity_viewpager);
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_1);
		mIndicator = (TitleIndicator) findViewById(R.id.title_indicator);
		all_types = (TextView) findViewById(R.id.tv_all_types);
		menu = (ImageView) findViewById(R.id.img_menu);
		seach = (ImageView) findViewById(R.id.img_seach);
		seach.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				Intent intent = new Intent(ProductsTypesActivity.this, SeachActivity.class);
				startActivity(intent);
			}
		});
		frameLayout = (FrameLayout) findViewById(R.id.fl_bg);
		// The popup is built here, once, so showMenu can assume popupwindow exists.
		initPopView();
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
	}
	
	private void showMenu(){
		// An open popup is closed and the all-types label comes back; otherwise the title strip,
		// up icon and mask are shown and the popup drops below mLinearLayout, shifted 10 pixels
		// right.
		if(null!=popupwindow && popupwindow.isShowing()){
			all_types.setVisibility(View.VISIBLE);
			mIndicator.setVisibility(View.GONE);
			frameLayout.setVisibility(View.GONE);
			menu.setImageResource(R.drawable.types_bottom);
			// Dismissing also runs the onDismiss listener, which then applies its own settings to
			// the icon, mask, all_types and mIndicator.
			popupwindow.dismiss();
		}else{
			all_types.setVisibility(View.GONE);
			mIndicator.setVisibility(View.VISIBLE);
			menu.setImageResource(R.drawable.types_top);
			frameLayout.setVisibility(View.VISIBLE);
			// Drawable alpha runs from 0 to 255, so 140 leaves the mask a little over half opaque.
			frameLayout.getBackground().setAlpha(140);
			popupwindow.showAsDropDown(mLinearLayout,10,0);
		}
	}
	
	private void initPopView(){
		popView = LayoutInflater.from(this).inflate(R.layout.layout_products_types, null);
		popupwindow = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is what lets outside touches and the back key close the popup on
		// older platform versions.
		popupwindow.setBackgroundDrawable(new BitmapDrawable());
		popupwindow.setFocusable(true);
		popupwindow.setTouchable(true);
		popupwindow.setOutsideTouchable(true);
		menu_gv = (MyGridView) popView.findViewById(R.id.menu_gv);
		menu_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));//去gridview点击时选中项的背景颜色
		// Runs on every close, whether from an outside tap, the back key, a grid item click or
		// showMenu, so the icon and mask are reset in one place.
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menu.setImageResource(R.drawable.types_bottom);
				frameLayout.setVisibility(View.GONE);
				all_types.setVisibility(View.GONE);
				mIndicator.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * 获取分类列表
	 */
    private void getProductTypes() {
    	showProgress();
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ProudctCategroyWebService.asmx/GetProudctCategroyList");
		// The category list request takes no parameters.
		queue.setParams(null);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				// entity.isOk covers the network call and ShowGetDataError.isOK the server reply;
				// the Info array is parsed only when both pass.
				if (entity.isOk()) {
				    if (ShowGetDataError.isOK(ProductsTypesActivity.this, entity.getInfo())) {
				    	data_product_type = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
				    	setProductTypesNameAdapter(data_product_type);
				    	menu.setImageResource(R.drawable.types_bottom);
				    }
				} else {
					ShowGetDataError.showNetError(ProductsTypesActivity.this);
				}
				// Reached on success and on both failure paths, so the dialog is closed whatever
				// the outcome.
				cancelProgress();
			}
		});
		MyActivity.getDataUtil.getData(queue);
	}
	
    /**
     * 为ViewPager添加标题
     * @param data
     */
	private void setProductTypesNameAdapter(List<JsonMap<String, Object>> data){
		data_type_name = data;
		// The pager adapter reads data_type_name, so that field is assigned first.
		mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		mIndicator.setIsAllInScreen(false);
		mIndicator.setItemPaddingTop(15);
		mIndicator.setItemPaddingBottom(15);
		mIndicator.setItemPaddingLeft(30);
		mIndicator.setItemPaddingRight(30);
		mIndicator.setItemUnderHeight(4);
		mIndicator.setItemBackgroundResId(R.drawable.selector_tabbackground);
		mIndicator.setItemUnderColor(Color.parseColor("#CE3D3A"));
		mIndicator.setTextColorResId(R.color.selector_tabtext);
		// Item settings are applied before the indicator is tied to the pager.
		mIndicator.setViewPager(mViewPager);

		// Built on the same list as the pager, so grid position n maps to page n; tapping the
		// third cell calls setCurrentItem(2) and then closes the popup.
		adapter_menu = new ProductTypesGridViewAdapter(this, data_type_name);
		menu_gv.setAdapter(adapter_menu);		
		menu_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mViewPager.setCurrentItem(position);
				popupwindow.dismiss();
			}
		});
	}
	
	/**
	 * Each page is an OtherFragment given the GroupCategoryList of the category at that position
	 * and titled by its name field; every page reports icon id 0.
	 */
	class MyAdapter extends FragmentPagerAdapter implements Indicatorable.IconPageAdapter {
		public MyAdapter(FragmentManager fm) {super(fm);}
		@Override
		public Fragment getItem(int position) {
			return OtherFragment.newInstance(data_type_name.get(position).getList_JsonMap("GroupCategoryList"));
		}
		@Override
		public int getCount() {return data_type_name.size();}
		@Override
		public int getIconResId(int position) {return 0;}
		@Override
		public CharSequence getPageTitle(int position) {
			return data_type_name.get(position).getStringNoNull("name");
		}
		@Override
		public void notifyDataSetChanged() {super.notifyDataSetChanged();}
	}
	
	public void showProgress() {   
	    // The dialog is created lazily and recreated after cancelProgress clears it; a call while
	    // it is already showing does nothing.
	    if (progressDialog == null) {
	       progressDialog = CustomProgressDialog.createDialog(this);
	    }
	    if (!progressDialog.isShowing()) {
	    	progressDialog.setMessage("努力加载中");
	    	progressDialog.show();
	    }
	}
	public void cancelProgress() {
	    // Clearing the reference means the next showProgress builds a fresh dialog.
	    if (progressDialog != null && progressDialog.isShowing()) {
	    	progressDialog.dismiss();
	    	progressDialog = null;
	    }
	}
}
