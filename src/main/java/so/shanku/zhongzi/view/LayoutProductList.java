/*
 * Shows a three-tab sort bar and reports which tab was picked and whether its order is ascending.
 * Each tab keeps its own direction flag as a Boolean in its view tag, and ll_current_type holds
 * the selected tab. One shared listener first resets all three icons and text colours. It then
 * reads the clicked tab's flag and flips it only if that tab was already selected. It reports the
 * tab index (0–2) and the flag through IFlushDataCallBack, stores the flag back and highlights
 * that tab. setCallBack has to be called before the user taps, because the listener calls callBack
 * directly.
 */
package so.shanku.zhongzi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.shanku.zhongzi.R;

/**
 * 产品列表排序选择控件
 *
 */
public class LayoutProductList extends LinearLayout {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 第一个布局
	 */
	private LinearLayout ll_type1;
	/**
	 * 第二个布局
	 */
	private LinearLayout ll_type2;
	/**
	 * 第三个布局
	 */
	private LinearLayout ll_type3;
	/**
	 * 当前选中的布局
	 */
	private LinearLayout ll_current_type;
	
	/**
	 * 第一个布局的图标
	 */
	private ImageView iv_type1;
	/**
	 * 第二个布局的图标
	 */
	private ImageView iv_type2;
	/**
	 * 第三个布局的图标
	 */
	private ImageView iv_type3;
	
	/**
	 * 第一个布局的文本view
	 */
	private TextView tv_type1;
	/**
	 * 第二个布局的文本view
	 */
	private TextView tv_type2;
	/**
	 * 第三个布局的文本view
	 */
	private TextView tv_type3;
	
	/**
	 * 三个布局共用的点击事件监听
	 */
	private OnClickListener allClickListener = new OnClickListener() {
		
		public void onClick(View v) {
			// All three tabs go back to the neutral arrow and black text first, so that after the
			// switch only the clicked tab is highlighted.
			iv_type1.setImageResource(R.drawable.product_list_arrow4);//初始化第一个图标背景
			iv_type2.setImageResource(R.drawable.product_list_arrow4);//初始化第二个图标背景
			iv_type3.setImageResource(R.drawable.product_list_arrow4);//初始化第三个图标背景
			
			tv_type1.setTextColor(getResources().getColor(R.color.TextColorBlack));//初始化第一个文本背景
			tv_type2.setTextColor(getResources().getColor(R.color.TextColorBlack));//初始化第二个文本背景
			tv_type3.setTextColor(getResources().getColor(R.color.TextColorBlack));//初始化第三个文本背景
			
			boolean isSequence = false;  //是否正序的标识
			switch (v.getId()) {
			case R.id.l_p_ll_type1:   //点击第一个布局

				// The tag holds this tab's last direction; init sets it to false, so the tab keeps
				// that value until it is clicked again while selected.
				isSequence =(Boolean)v.getTag(); //获取第一个布局TAG的值  并强转成 Boolean类型
				
				// View equality is identity here, so the flag flips only on a repeat click. At
				// start the first tab is current, so its first click turns false into true. A
				// first click on the second tab only selects it with false, and its second click
				// turns that into true.
				if(ll_current_type.equals(v)){    //判断点击的事件是否为当前选中的对象
					if(!isSequence)//如果为当前对象  则改变他的序列
						isSequence = true;
					else
						isSequence = false;		

				}
				// The callback gets the value before it is saved to the tag; index 0 means the
				// first tab, 1 the second and 2 the third.
				callBack.fulshData(0, isSequence);//执行回调 
				v.setTag(isSequence);      //并设置TAG的值  储存在TAG里面  好调取
				ll_current_type = ll_type1;  //将点击的对象赋给选中的布局 
				
				// true shows arrow4a and false shows arrow3a; the other two tabs keep the plain
				// arrow4 set above.
				if (isSequence) {      //根据序列来改变图标的背景
					iv_type1.setImageResource(R.drawable.product_list_arrow4a);
				} else {
					iv_type1.setImageResource(R.drawable.product_list_arrow3a);
				}
				
				tv_type1.setTextColor(getResources().getColor(R.color.textcolorred1));  //改变文字背景
				break;
			case R.id.l_p_ll_type2:  //	点击第二个布局				
				isSequence =(Boolean)v.getTag();//获取第二个布局TAG的值  并强转成 Boolean类型
				if(ll_current_type.equals(v)){ //判断点击的事件是否为当前选中的对象
					if(!isSequence)
						isSequence = true;
					else
						isSequence = false;
				}
				callBack.fulshData(1, isSequence);
				v.setTag(isSequence);
				ll_current_type = ll_type2;
				
				if (isSequence) {
					iv_type2.setImageResource(R.drawable.product_list_arrow4a);
				} else {
					iv_type2.setImageResource(R.drawable.product_list_arrow3a);
				}
				
				tv_type2.setTextColor(getResources().getColor(R.color.textcolorred1));
				break;
			case R.id.l_p_ll_type3:  //点击第三个布局
				isSequence =(Boolean)v.getTag();
				if(ll_current_type.equals(v)){
					if(!isSequence)
						isSequence = true;
					else
						isSequence = false;
				}
				callBack.fulshData(2, isSequence);
				v.setTag(isSequence);
				ll_current_type = ll_type3;
				
				if (isSequence) {
					iv_type3.setImageResource(R.drawable.product_list_arrow4a);
				} else {
					iv_type3.setImageResource(R.drawable.product_list_arrow3a);
				}
				
				tv_type3.setTextColor(getResources().getColor(R.color.textcolorred1));
				break;
			}
		}
	};


	public LayoutProductList(Context context) {
		super(context);
		// context is stored before init because init uses it to get the LayoutInflater.
		this.context=context;
		init();
	}

	@SuppressLint("NewApi") public LayoutProductList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();
	}

	public LayoutProductList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}
	
	/**
	 * 初始化xml
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the children to this view, which is what lets the
		// findViewById calls below find them.
		inflater.inflate(R.layout.layout_productlist_show, this);
		//设置点击事件
		ll_type1 = (LinearLayout) findViewById(R.id.l_p_ll_type1);
		ll_type2 = (LinearLayout) findViewById(R.id.l_p_ll_type2);
		ll_type3 = (LinearLayout) findViewById(R.id.l_p_ll_type3);
		ll_type1.setOnClickListener(allClickListener);
		ll_type2.setOnClickListener(allClickListener);
		ll_type3.setOnClickListener(allClickListener);
		// Every tab starts with the Boolean false, which the listener's (Boolean) cast relies on.
		ll_type1.setTag(false);  //初始化TAG的值为 false  以便第一次点击时取到false
		ll_type2.setTag(false);
		ll_type3.setTag(false);
		// The first tab starts out selected, so it is the only tab whose very first click reverses
		// the order.
		ll_current_type = ll_type1;  //初始化默认第一个分类选中
		
		iv_type1 = (ImageView) findViewById(R.id.l_p_iv_type1);
		iv_type2 = (ImageView) findViewById(R.id.l_p_iv_type2);
		iv_type3 = (ImageView) findViewById(R.id.l_p_iv_type3);
		
		tv_type1 = (TextView) findViewById(R.id.l_p_tv_type1);
		tv_type2 = (TextView) findViewById(R.id.l_p_tv_type2);
		tv_type3 = (TextView) findViewById(R.id.l_p_tv_type3);
	}
	
	/**
	 * 回调接口
	 */
	private IFlushDataCallBack callBack;
	
	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setCallBack(IFlushDataCallBack callBack){
		this.callBack = callBack;
	}
	
	/**
	 * 控件的回调
	 */
	public interface IFlushDataCallBack{  
		/**
		 * 回调刷新数据
		 */
		void fulshData(int sortMode,boolean isSequence);
	}
	
	
}
