/*
 * Base activity that shows a swipeable image gallery with a row of position dots, and closes
 * itself when a named broadcast arrives. The flushGuangGao methods bind a list of JSON items to a
 * MyGallery and store the list, gallery and dot container in fields. The dot-drawing methods and
 * the auto-advance handler then read those fields. FulstTimerTask posts to that handler, which
 * moves the gallery one image forward on every second message, unless a finger is down or was
 * lifted less than a second earlier. The String overload of flushGuangGao2 can swap one item's
 * Path for a while and restore it later from a saved copy of the original paths.
 */
package so.shanku.zhongzi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import so.shanku.zhongzi.activity.IndexActivity;
import so.shanku.zhongzi.activity.ProductAdvertisListActivity;
import so.shanku.zhongzi.activity.ViewPagerActivity;
import so.shanku.zhongzi.adapter.ProductAdvertisingAdapter2;
import so.shanku.zhongzi.adapter.ShopAdvertisingAdapter;
import so.shanku.zhongzi.util.CustomProgressDialog;
import so.shanku.zhongzi.view.MyGallery;

public  class MyActivity extends IntrusionActivity{
	/**
	 * Static, so it is reassigned by every onCreate and shared by all instances of this class.
	 */
	public static GetServicesDataUtil getDataUtil;
	public static SharedPreferences sp;
	String jinyuan1;
	private CustomProgressDialog progressDialog = null;
	public MyActivity() {
	}
		/**
		 * Action string the receiver filters on; any broadcast with this action makes the activity
		 * finish.
		 */
		public final String GoShoppingCartBroadcastReceiver_ActionName = "GoShoppingCartBroadcastReceiver";
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Must run before super.onCreate, because window features have to be requested before
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			getDataUtil = GetServicesDataUtil.init();
			sp = getSharedPreferences("sp_userinfo", MODE_APPEND);
	        
	        // Registration errors are swallowed, so the activity still starts if registration
	        // fails.
	        try {
	        	IntentFilter myIntentFilter = new IntentFilter(); 
	            myIntentFilter.addAction(GoShoppingCartBroadcastReceiver_ActionName);  
				registerReceiver(goShoppingCartBroadcastReceiver, myIntentFilter);
			} catch (Exception e) {
			}
	   }
			@Override
			protected void onDestroy() {
				// Paired with the registration in onCreate; the catch covers the case where
				// registration never succeeded.
				try {
					unregisterReceiver(goShoppingCartBroadcastReceiver);
				} catch (Exception e) {
				}
				super.onDestroy();
			}
	        public BroadcastReceiver goShoppingCartBroadcastReceiver = new BroadcastReceiver() {  
	    		@Override  
	    		public void onReceive(Context context, Intent intent) {  
	    			// Checks the action again even though the filter already limits it, so only
	    			// this exact action calls finish.
	    			if(GoShoppingCartBroadcastReceiver_ActionName.equals(intent.getAction())){
	    				finish();
	    			}
	    		}  
	    	};
	/**
	 * The dialog is created lazily and reused, and show is skipped while it is already visible, so
	 * repeated calls don't stack dialogs.
	 */
	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.setMessage("努力加载中");
			progressDialog.show();
		}
	}
	/**
	 * Clears the field only after a dismiss, so a dialog that was never shown is kept and reused
	 * by the next showProgress.
	 */
	public void cancelProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Casts the application context, so it throws ClassCastException unless the application class
	 * is MyApplication.
	 */
	public final MyApplication getMyApplication() {
		return ((MyApplication) this.getApplicationContext());
	}
	private BaseAdapter adapter;
	List<JsonMap<String, Object>> data_guanggao;
/*-----------------------------------------------------------*/
	protected void flushGuangGao(List<JsonMap<String, Object>> guangao,
			LinearLayout ll_guanggao2, MyGallery g_guanggao) {
		// Uses type 1, which turns on the click handling and picks the type-1 dot drawables.
		flushGuangGao(guangao, ll_guanggao2, g_guanggao, 1);

	}
	LinearLayout ll_guanggao;
	MyGallery g_guanggao;
	/**
	 * Binds ad items to the gallery and stores data, the dot container and the gallery in fields
	 * read later by the handler and the dot methods. With 0 items both views are hidden. With 1
	 * item the dots are hidden. With 2 or more both are shown.
	 */
	protected void flushGuangGao(List<JsonMap<String, Object>> data,LinearLayout ll_guanggao2, MyGallery g_guanggao2,int type) {
		data_guanggao = data;
		ll_guanggao = ll_guanggao2;
		g_guanggao = g_guanggao2;
		
		g_guanggao.setImageNum(data.size());
		
		if(data_guanggao.size()==0){
			g_guanggao.setVisibility(View.GONE);
			ll_guanggao.setVisibility(View.GONE);
		}else{
			if(data_guanggao.size()==1){
				g_guanggao.setVisibility(View.VISIBLE);
				ll_guanggao.setVisibility(View.GONE);
			}else{
				g_guanggao.setVisibility(View.VISIBLE);
				ll_guanggao.setVisibility(View.VISIBLE);
			}
		// Records whether a finger is down and when it was lifted; returning false lets the
		// gallery still handle the touch itself.
		g_guanggao.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					isDown = true;
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					time = System.currentTimeMillis();
					isDown = false;
				}
				return false;
			}
		});
		
		
		// adapterSize is passed to the adapter: 1 when there is a single item, -1 when there are
		// several.
		int adapterSize = 1;
		if(data.size()!=0){
			int def = 0;
			if(1<data_guanggao.size()){
				adapterSize = -1;
				// Start position is lowered to a multiple of the item count so it maps to item 0.
				// With 4 items, 1073741823 % 4 = 3, so def becomes 1073741820. With 3 items the
				// remainder is 0 and def stays as is.
				def = 1073741823;
				if(def%data.size()!=0){
					def-= def%data.size();
				}
			}
			BaseAdapter adapter = new ShopAdvertisingAdapter(this, data, R.layout.item_shop_guanggao, 
					new String[]{"Path"}, new int[]{R.id.i_shop_aiv_guanggao_pic}, R.drawable.img_def_product, adapterSize);
			
			g_guanggao.setAdapter(adapter);
			g_guanggao.setSelection(def);
			fulshGuangGaoZhiShiQi(def,type);
		
			g_guanggao.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Gallery positions can exceed the list size; the dot method reduces them with
					// %.
					fulshGuangGaoZhiShiQi(position,type);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					fulshGuangGaoZhiShiQi(0,type);
				}
			});
			
			g_guanggao.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(type==1){
						// Maps the gallery position back to a list index, e.g. 1073741821 with 4
						// items gives index 1.
						position%= data_guanggao.size();
						// An empty LinkUrl opens the product list for this item's Title and
						// PlateInfoId. A non-empty LinkUrl does something only when Title equals
						// the literal below.
						if("".equals(data_guanggao.get(position).getStringNoNull("LinkUrl"))){
							Intent intent = new Intent(MyActivity.this, ProductAdvertisListActivity.class);
							intent.putExtra("msg1", data_guanggao.get(position).getStringNoNull("Title"));
							intent.putExtra("msg2", data_guanggao.get(position).getStringNoNull("PlateInfoId"));
							startActivity(intent);
						}else{
							if("共享红包".equals(data_guanggao.get(position).getStringNoNull("Title"))){
								Intent intent = new Intent(MyActivity.this, IndexActivity.class);
								startActivity(intent);
							}
						}
					}
				}
			});
		}
		}
	}
	/**
	 * The list first passed to the String overload of flushGuangGao2. Its maps are the ones whose
	 * Path is swapped and later written back.
	 */
	private List<JsonMap<String, Object>> oldGuangGao2Data;
	/**
	 * Non-null only while a swapped Path is showing; the touch listener checks it to decide
	 * whether to restore.
	 */
	private List<JsonMap<String, Object>> newGuangGao2Data;
	/**
	 * Original Path of each item, in list order, captured on first load.
	 */
	private Object[] originalPaths;
	/**
	 * List index and previous Path of the swapped item, used by the restore thread.
	 */
	private int changePage;
	private Object changePath;
	private String productArea;
	private int curPage;
	/**
	 * isDown and time are shared by the touch listeners and the auto-advance handler.
	 */
	private boolean isDown;
	private long time;
	/**
	 * Set to -1 once a list with several items is bound. Being a field, it keeps that value for
	 * later calls.
	 */
	private int adapterSize2 = 1;
	public class FulstTimerTask extends TimerTask{
		@Override
		public void run() {
			// Posts to handler so the gallery is changed on the thread that created handler, not
			// on the timer thread.
			handler.sendEmptyMessage(0);
		}
		
	}
	private Handler restoreHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Rebuilds the adapter from oldGuangGao2Data after the restore thread has put the
			// original Path back.
			flushGuangGao2(oldGuangGao2Data, ll_guanggao, g_guanggao,productArea,"-1");
			
		}
	};
	protected void flushGuangGao2(List<JsonMap<String, Object>> data,LinearLayout ll_guanggao2, MyGallery g_guanggao2,String productArea2,String changeAdapterPath) {
		
		// Three modes by changeAdapterPath: a real path swaps the current item's image, "-1"
		// rebuilds from the given data, and an empty string is the first load.
		if(!"".equals(changeAdapterPath)&&!"-1".equals(changeAdapterPath)){
				// This copy is shallow. item is the same map object held in oldGuangGao2Data, so the
				// put below also changes the original list. The old value is kept in changePath so
				// it can be restored.
				newGuangGao2Data = new ArrayList<JsonMap<String,Object>>();
				for (JsonMap<String, Object> jsonMap : oldGuangGao2Data) {
					newGuangGao2Data.add(jsonMap);
				}
				// curPage may be a large gallery position, so it is reduced to a list index, e.g.
				// 1073741822 with 4 items gives 2.
				changePage = curPage%data.size();
				changePath = originalPaths[changePage];
				JsonMap<String, Object> item = newGuangGao2Data.get(curPage%data.size());
				item.put("Path", changeAdapterPath);
				newGuangGao2Data.remove(curPage%data.size());//当前因子移除
				newGuangGao2Data.add(curPage%data.size(), item);//加上因子
				// The three branches build the same adapter and differ only in the area string
				// passed on. Any other area leaves adapter unchanged.
				if(productArea2.equals("消费区")){
					adapter = new ProductAdvertisingAdapter2(this, newGuangGao2Data, R.layout.item_product_info_imgs2, 
								new String[]{"bitmap","Path"}, new int[]{R.id.imageView1,R.id.i_p_i_i_iv_pic}, 
								R.drawable.img_def_product, adapterSize2,productArea2);
				}else if(productArea2.equals("换购区")){
					adapter = new ProductAdvertisingAdapter2(this, newGuangGao2Data, R.layout.item_product_info_imgs2,
							new String[]{"bitmap","Path"}, new int[]{R.id.imageView1,R.id.i_p_i_i_iv_pic}, 
							R.drawable.img_def_product, adapterSize2,productArea2);
				}else if(productArea2.equals("赠送区")){
					adapter = new ProductAdvertisingAdapter2(this, newGuangGao2Data, R.layout.item_product_info_imgs2,
							new String[]{"bitmap","Path"}, new int[]{R.id.imageView1,R.id.i_p_i_i_iv_pic}, 
							R.drawable.img_def_product, adapterSize2,productArea2);
				}
				g_guanggao.setAdapter(adapter);
				// Restores the same gallery position after replacing the adapter, so the view does
				// not jump back to the start.
				g_guanggao.setSelection(curPage);
		}else if("-1".equals(changeAdapterPath)){
			newGuangGao2Data = null;
			// Detaches the old adapter before the new one is set.
			g_guanggao.setAdapter(null);
			if(productArea2.equals("消费区")){
				adapter = new ProductAdvertisingAdapter2(this, data, R.layout.item_product_info_imgs2,
								new String[]{"bitmap","Path"}, new int[]{R.id.imageView1,R.id.i_p_i_i_iv_pic}
							, R.drawable.img_def_product, adapterSize2,productArea2);
			}else if(productArea2.equals("换购区")){
				adapter = new ProductAdvertisingAdapter2(this, data, R.layout.item_product_info_imgs2,
						new String[]{"bitmap","Path"}, new int[]{R.id.imageView1,R.id.i_p_i_i_iv_pic}
					, R.drawable.img_def_product, adapterSize2,productArea2);
			}else if(productArea2.equals("赠送区")){
				adapter = new ProductAdvertisingAdapter2(this, data, R.layout.item_product_info_imgs2,
						new String[]{"bitmap","Path"}, new int[]{R.id.imageView1,R.id.i_p_i_i_iv_pic}
					, R.drawable.img_def_product, adapterSize2,productArea2);
			}
			g_guanggao.setAdapter(adapter);
			g_guanggao.setSelection(curPage);
		}else{/*第一次加载*/
			// The list created here is replaced at once by data. originalPaths keeps each item's
			// original Path in the same order.
			oldGuangGao2Data = new ArrayList<JsonMap<String,Object>>();
			
			oldGuangGao2Data = data;
				originalPaths = new Object[oldGuangGao2Data.size()];
			for (int i = 0; i < oldGuangGao2Data.size(); i++) {
				originalPaths[i] = oldGuangGao2Data.get(i).get("Path");
			}
			
			// Type 1 enables the click handler that opens the pager with the whole list.
			flushGuangGao2(data, ll_guanggao2, g_guanggao2, productArea2,1);
			
		}
	}
/*-----------------------------------------------------------*/
	protected void flushGuangGao2(List<JsonMap<String, Object>> data,
			LinearLayout ll_guanggao2, MyGallery g_guanggao2,
			String productArea2, int type) {
		// Same binding and visibility rules as flushGuangGao, plus the product area and the
		// swap-restore touch handling.
		data_guanggao = data;
		ll_guanggao = ll_guanggao2;
		g_guanggao = g_guanggao2;
		productArea = productArea2;
		g_guanggao.setImageNum(data.size());
		
		if(data_guanggao.size()==0){
			g_guanggao.setVisibility(View.GONE);
			ll_guanggao.setVisibility(View.GONE);
		}else{
			if(data_guanggao.size()==1){
				g_guanggao.setVisibility(View.VISIBLE);
				ll_guanggao.setVisibility(View.GONE);
			}else{
				g_guanggao.setVisibility(View.VISIBLE);
				ll_guanggao.setVisibility(View.VISIBLE);
			}
		g_guanggao.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						isDown = true;
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						time = System.currentTimeMillis();
						isDown = false;
						// A non-null newGuangGao2Data means a swapped Path is showing. Lifting the
						// finger writes the saved path back and then rebuilds the adapter through
						// restoreHandler with "-1".
						if(newGuangGao2Data!=null){
							// The write-back runs on a new thread, and the adapter rebuild is then
							// posted to restoreHandler.
							new Thread(){
								
								@Override
								public void run() {
									JsonMap<String, Object> map = oldGuangGao2Data.get(changePage);
									map.put("Path", changePath);
									restoreHandler.sendEmptyMessage(0);
								}
							}.start();
						}
					}
					return false;
				}
		});
		if(data.size()!=0){
			int def = 0;
			if(1<data_guanggao.size()){
				def = 1073741823;
				if(def%data.size()!=0){
					def-= def%data.size();
				}
				// Set only when there are several items, before the adapter is built below.
				adapterSize2 = -1;
				
			}
			if(productArea2.equals("消费区")){
				adapter = new ProductAdvertisingAdapter2(this, data, R.layout.item_product_info_imgs2,

							new String[]{"Path"}, new int[]{R.id.i_p_i_i_iv_pic}
						, R.drawable.img_def_product, adapterSize2,productArea2);
			}else if(productArea2.equals("换购区")){
				adapter = new ProductAdvertisingAdapter2(this, data, R.layout.item_product_info_imgs2,
						new String[]{"Path"}, new int[]{R.id.i_p_i_i_iv_pic}
					, R.drawable.img_def_product, adapterSize2,productArea2);
			}else if(productArea2.equals("赠送区")){
				adapter = new ProductAdvertisingAdapter2(this, data, R.layout.item_product_info_imgs2,
						new String[]{"Path"}, new int[]{R.id.i_p_i_i_iv_pic}
					, R.drawable.img_def_product, adapterSize2,productArea2);
			}
			g_guanggao.setAdapter(adapter);
			g_guanggao.setSelection(def);
			fulshGuangGaoZhiShiQi2(def,type);
			// Keeps curPage in step with the start position, so a swap made before any selection
			// event targets item 0.
			curPage = def;
			g_guanggao.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// curPage tracks the raw gallery position; the swap code reduces it with %
					// when it needs a list index.
					curPage = position;
					fulshGuangGaoZhiShiQi2(position,type);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					fulshGuangGaoZhiShiQi2(0,type);
				}
			});
			
			g_guanggao.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(type==1){
						position%= data_guanggao.size();
						Intent intent = new Intent(MyActivity.this, ViewPagerActivity.class);
						Bundle bundle = new Bundle();
						// The list is cast to Serializable to fit into the bundle, which throws if
						// the list class is not serializable.
						bundle.putSerializable("msg1",(Serializable)data);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			
		}
		}
	}	
	/**
	 * Toggled on each message, so the gallery advances on every second timer tick.
	 */
	private boolean isFulshGuangGao = true;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			isFulshGuangGao = !isFulshGuangGao;
			
			if(isFulshGuangGao){
				if(!isDown){
					// Advances only if the finger was lifted more than 1000 ms ago; e.g. a release
					// at t = 5000 ms blocks ticks until after 6000 ms.
					if(System.currentTimeMillis()-time>1*1000){
					if(data_guanggao!=null){
						if(data_guanggao.size()>1){
							int def = g_guanggao.getSelectedItemPosition();
							// If the position has reached Integer.MAX_VALUE it is reset to the
							// aligned start position, so ++def cannot overflow.
							if(def == Integer.MAX_VALUE){
								def = 1073741823;
								if(def%data_guanggao.size()!=0){
									def-= def%data_guanggao.size();
								}
							}
								//动画切换到下一张图片
								g_guanggao.setSelection(++def);
						}
					}
					}
				}
			}
		}
	};
	/**
	 * One-argument form uses type 0, which selects the second pair of dot drawables.
	 */
	private void fulshGuangGaoZhiShiQi(int position) {
		fulshGuangGaoZhiShiQi(position, 0);
	}
	/**
	 * Rebuilds the dot row from scratch: one ImageView per item, with the dot at position % size
	 * highlighted. With one or zero items the row is only cleared. ll_guanggao must already be set
	 * by a flushGuangGao call.
	 */
	private void fulshGuangGaoZhiShiQi(int position,int type) {

		ll_guanggao.removeAllViews();
		if(data_guanggao!=null){
			if(data_guanggao.size()>1){
				position%=data_guanggao.size();
					ImageView iv;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(4, 0, 4, 0);
					// Weight 1 with FILL_PARENT width spreads the dots evenly across the row.
					params.weight = 1;
					for (int i = 0; i < data_guanggao.size(); i++) {
						iv = new ImageView(this,null,R.style.defaultImgBG);
						if(type==0){
							if(i==position){
								iv.setImageResource(R.drawable.index_guanggao_zhishiqi_select2);
							}else{
								iv.setImageResource(R.drawable.index_guanggao_zhishiqi_noselect2);
							}
						}else{
							if(i==position){
								iv.setImageResource(R.drawable.index_guanggao_zhishiqi_select1);
							}else{
								iv.setImageResource(R.drawable.index_guanggao_zhishiqi_noselect1);
							}
						}
						iv.setScaleType(ScaleType.FIT_XY);
						ll_guanggao.addView(iv, params);
					}
			}
		}
	}	
	/**
	 * Like fulshGuangGaoZhiShiQi, but the dots are wrap-content with no weight, both type branches
	 * use the same drawables, and it also updates curPage with the raw gallery position.
	 */
	private void fulshGuangGaoZhiShiQi2(int position, int type) {

		ll_guanggao.removeAllViews();
		if(data_guanggao!=null){
			if(data_guanggao.size()>1){
				curPage = position;
				position%=data_guanggao.size();
					ImageView iv;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(4, 0, 4, 0);
					for (int i = 0; i < data_guanggao.size(); i++) {
						iv = new ImageView(this,null,R.style.defaultImgBG);
						if(type==0){
							if(i==position){
								iv.setImageResource(R.drawable.ind_selected);
							}else{
								iv.setImageResource(R.drawable.ind_normal);
							}
						}else{
							if(i==position){
								iv.setImageResource(R.drawable.ind_selected);
							}else{
								iv.setImageResource(R.drawable.ind_normal);
							}
						}
						iv.setScaleType(ScaleType.FIT_XY);
						ll_guanggao.addView(iv, params);
					}
			}
		}
	
		
	}

}
