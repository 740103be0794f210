/*
 * Shows one order's details and lets the user pay for it or confirm that it was received. Each
 * time the screen resumes, getData_orderDetail asks the server for the order named by the "msg1"
 * extra. The first record in the reply goes to flushOrderDetail, which fills the views, builds the
 * product list and sets the single action button to confirm receipt, to pay, or to hidden. Payment
 * then takes one of three paths picked by PayTypeId: the mobile secure-pay helper, a cash-password
 * dialog handled through handlerpay, or goUnionpay. The secure-pay callback reloads the order on
 * success, and the results that come back through onActivityResult or handlerpay also reload it
 * when payment succeeds.
 */
package so.shanku.zhongzi.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.HasClickAdapter;
import so.shanku.zhongzi.adapter.OrderDetilAdapter;
import so.shanku.zhongzi.util.AboutAlipay;
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetData;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.ListViewNoScroll;

/**
 * 订单详情页
 */
public class ShoppingOrderDetailActivity extends AymActivity {

	@ViewInject(id = R.id.s_o_d_ll_info)
	private LinearLayout ll_info;
	@ViewInject(id = R.id.s_o_d_tv_zhuangtai)
	private TextView tv_zhuangtai;
	@ViewInject(id = R.id.s_o_d_tv_hao)
	private TextView tv_dingdanhao;
	@ViewInject(id = R.id.s_o_d_tv_time)
	private TextView tv_time;
	@ViewInject(id = R.id.s_o_d_tv_shouhuoren_dizhi)
	private TextView tv_shouhuren_dizhi;
	@ViewInject(id = R.id.s_o_d_tv_shouhuoren_dianhua)
	private TextView tv_shouhuren_dianhua;
	@ViewInject(id = R.id.s_o_d_tv_shouhuoren)
	private TextView tv_shouhuren;
	@ViewInject(id = R.id.s_o_d_tv_zhifu_fangshi)
	private TextView tv_zhifufangshi;
	@ViewInject(id = R.id.s_o_d_tv_zhifu_zhuangtai)
	private TextView tv_zhifuzhuangtai;
	@ViewInject(id = R.id.s_a_o_tv_note)
	private TextView tv_note;
	@ViewInject(id = R.id.s_o_d_tv_fapiao)
	private TextView tv_fapiao;
	@ViewInject(id = R.id.s_o_d_tv_yingfujine)
	private TextView tv_yingfujine;
	@ViewInject(id = R.id.s_o_d_tv_yingfuzonge)
	private TextView tv_yingfuzonge;
	@ViewInject(id = R.id.s_o_d_tv_yunfei)
	private TextView tv_yunfei;
	@ViewInject(id=R.id.gopay_and_config)
	private Button gopay_config;
	@ViewInject(id = R.id.s_o_d_tv_shangpinjine)
	private TextView tv_shangpinjine;
	@ViewInject(id = R.id.s_o_d_tv_fanxian)
	private TextView tv_fanxian;
	@ViewInject(id = R.id.s_o_d_tv_privilege_discount)
	private TextView tv_privilege_discount;
	@ViewInject(id = R.id.s_a_o_tv_jinyuan_discount)
	private TextView tv_jinyuan_discount;
	
	@ViewInject(id = R.id.s_o_d_tv_peisong_fangshi)
	private TextView tv_peisongfangshi;
	@ViewInject(id = R.id.s_o_d_tv_peisong_fangshi_info)
	private TextView tv_peisong_info;
	@ViewInject(id = R.id.s_o_d_tv_fapiao_info)
	private TextView tv_fapiao_info;
	@ViewInject(id = R.id.s_o_d_tv_fapiao_taitou)
	private TextView tv_fapiao_taitou;
	@ViewInject(id = R.id.s_o_d_lvns_prolist, itemClick = "proListItemClick")
	private ListViewNoScroll lvns_productList;
	@ViewInject(click = "orderTracking", id = R.id.s_o_d_ll_order_tracking)
	private LinearLayout ll_order_tracking;
	@ViewInject(id = R.id.i_tv_financial_benefits)
	private TextView tv_financial_benefits;
	@ViewInject(id = R.id.i_tv_pension_benefits)
	private TextView tv_pension_benefits;
	@ViewInject(id = R.id.i_tv_account_jinyuan)
	private TextView tv_account_jinyuan;
    private UsedMobileSecurePayHelper helper;
    @ViewInject(id = R.id.s_ll_rebate)
    private LinearLayout s_ll_rebate; 
    /**
     * Order number as returned by the server, set in flushOrderDetail. The pay and confirm-receipt
     * requests use this one, not the number passed in by the intent.
     */
    private String ordernumber;
    DecimalFormat fmt = new DecimalFormat("0.00");
	/**
	 * Order number from the launching intent. It is used to load the details, to open tracking and
	 * to start the comment screen.
	 */
	private String orderNumber;
	private List<JsonMap<String, Object>> proList;
	private List<JsonMap<String, Object>> data_proList;
	private BaseAdapter adapter_proList;
	/**
	 * RealTotal kept as the server's string. It is parsed again when the secure-pay path starts.
	 */
	private String paymoney;
	private AboutAlipay aboutAlipay;
	/**
	 * Server pay-type code compared as a string in the gopay listener: "1", "4" and "5" each start
	 * a different payment path.
	 */
	private String PayTypeId;
    private TextView tv_close ;
    private Button bt_confirm;
	private TextView tv_price ;
	private EditText et_password;
	private Dialog dialogpay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_order_detail);
		initActivityTitle(R.string.shopping_order_detail_title,true);
		// A null extra here would send a null orderNum to the server, because nothing checks it.
		orderNumber = getIntent().getStringExtra("msg1");
		
		// INVISIBLE rather than GONE keeps the layout in place while the details stay hidden.
		// flushOrderDetail makes them visible after the first successful load.
		ll_info.setVisibility(View.INVISIBLE);
		helper=new UsedMobileSecurePayHelper(this);
		aboutAlipay=new AboutAlipay(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
        MobclickAgent.onResume(this);
		// Loading in onResume instead of onCreate means every return to this screen, for example
		// from the comment or top-up pages, fetches fresh status and buttons.
		getData_orderDetail();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
        MobclickAgent.onPause(this);
	}

	
	///刷新详情页
	private void flushOrderDetail(JsonMap<String, Object> info ) {
		
	    
		
		tv_zhuangtai.setText(info.getStringNoNull("OrderStatus"));
		// Storing the number here makes it available to the later pay and confirm actions. The
		// loaded order must be shown before either button can use it.
		ordernumber=info.getStringNoNull("OrderNum");
		tv_dingdanhao.setText(ordernumber);
		tv_time.setText(info.getStringNoNull("CreateTimeStr"));
		
		//收货人的地址
		tv_shouhuren_dizhi.setText(info.getStringNoNull("Address"));
		tv_shouhuren_dianhua.setText(info.getStringNoNull("Tel"));
		tv_shouhuren.setText(info.getStringNoNull("Consignee"));
		
		tv_zhifufangshi.setText(info.getStringNoNull("PayTypeStr"));
		tv_zhifuzhuangtai.setText(info.getStringNoNull("PayStatus"));
		tv_note.setText(info.getStringNoNull("Remark"));
		tv_fapiao.setText("");
		// Both amount rows show the same RealTotal. For example, "35.5" is shown as 35.50 after
		// the money sign.
		paymoney=info.getStringNoNull("RealTotal");
		//应付金额
		tv_yingfujine.setText(getString(R.string.money_sign)+fmt.format(Double.valueOf(paymoney)));
		//应付总额
		tv_yingfuzonge.setText(getString(R.string.money_sign)+fmt.format(Double.valueOf(paymoney)));
		//运费
		tv_yunfei.setText(getString(R.string.cash_add)+getString(R.string.money_sign)
				+fmt.format(Double.valueOf(info.getStringNoNull("Freight"))));
		//商品总额
		tv_shangpinjine.setText(getString(R.string.money_sign)+fmt.format(Double.valueOf(info.getStringNoNull("ProTotalMoney"))));
		//返现
		tv_fanxian.setText(getString(R.string.cash_minus)+getString(R.string.money_sign)
				+fmt.format(Double.valueOf(info.getStringNoNull("OrderTypeDiscount"))));
		//优惠券
		String coupon=info.getStringNoNull("CouponDiscount");
		// An empty CouponDiscount is shown as 0.00 instead of being parsed. A value of "12.5"
		// would show as 12.50 after the minus and money sign strings.
		if(coupon.equals("")){
			tv_privilege_discount.setText(getString(R.string.cash_minus)
					+getString(R.string.money_sign)+"0.00");
		}else{
			tv_privilege_discount.setText(getString(R.string.cash_minus)
					+getString(R.string.money_sign)+fmt.format(Double.valueOf(coupon)));
		}
		//金元优惠
		String jinyuan=info.getStringNoNull("TotalMoney");
		// The jinyuan discount row is filled from the TotalMoney field, with the same empty-string
		// rule as the coupon row.
		if(jinyuan.equals("")){
			tv_jinyuan_discount.setText(getString(R.string.cash_minus)
					+getString(R.string.money_sign)+"0.00");
		}else{
			tv_jinyuan_discount.setText(getString(R.string.cash_minus)
					+getString(R.string.money_sign)+fmt.format(Double.valueOf(jinyuan)));
		}
		
		//已发货或已完成时显示物流跟踪
		if(getString(R.string.user_tv_yifahuo).equals(info.getStringNoNull("OrderStatus"))
				||getString(R.string.shopping_order_over).equals(info.getStringNoNull("OrderStatus"))){
			// The row is shown when the status text matches the shipped or completed string
			// resources. This method only ever makes it visible, never hides it.
			ll_order_tracking.setVisibility(View.VISIBLE);
		}
		
		//配送方式
		tv_peisongfangshi.setText(R.string.shopping_tv_sendway_def);
		tv_peisong_info.setText("");
		tv_fapiao_info.setText("");
		tv_fapiao_taitou.setText(info.getStringNoNull("Invoice"));
		
		// tv_zhuangtai is set above, before the adapter is built. The review-icon callback reads
		// that text, so this order matters.
		proList = info.getList_JsonMap("OrderDetailVOList");
		setAdapter_productList(proList);
		PayTypeId=info.getStringNoNull("PayTypeId");
		//显示信息详情
		ll_info.setVisibility(View.VISIBLE);
		// Confirm receipt wins when both flags hold. Each flag is read with true passed as the
		// default argument. Only when both are false is the button hidden.
		if(info.getBoolean("Confirmreceipt", true))
    	{
			gopay_config.setText("确认收货");
			gopay_config.setOnClickListener(goconfing);
			gopay_config.setVisibility(View.VISIBLE);
    	}
		else if(info.getBoolean("Ispaymentbutton", true))
    	{
			gopay_config.setText("去付款");
			gopay_config.setOnClickListener(gopay);
			gopay_config.setVisibility(View.VISIBLE);
    	}
		else
		{
			gopay_config.setVisibility(View.GONE);
		}
		tv_financial_benefits.setText(StringUtil.StringTodouble3(info.getStringNoNull("UserManageRebate")));
		tv_pension_benefits.setText(StringUtil.StringTodouble3(info.getStringNoNull("UserOld_AgeRebate")));
		tv_account_jinyuan.setText(StringUtil.StringTodouble3(info.getStringNoNull("UserPercent")));	
		// The rebate section only changes visibility when both UserPercent and UserOld_AgeRebate
		// are non-empty. Otherwise it keeps whatever state it already had.
		if(!info.getStringNoNull("UserPercent").equals("") && info.getStringNoNull("UserPercent") != null && !info.getStringNoNull("UserOld_AgeRebate").equals("") && info.getStringNoNull("UserOld_AgeRebate") != null)
		{
			Double percent =  Double.valueOf(info.getStringNoNull("UserPercent"));
			Double ageRebate = Double.valueOf(info.getStringNoNull("UserOld_AgeRebate"));
			// The values are compared after formatting, so tiny amounts count as zero. For
			// example, 0.004 and 0.0 both become "0.00" and the section is hidden, while 0.2 keeps
			// it visible.
			if(fmt.format(percent).equals("0.00") && fmt.format(ageRebate).equals("0.00") )
			{
				s_ll_rebate.setVisibility(View.GONE);	
			}
			else
			{
				s_ll_rebate.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setAdapter_productList(
			List<JsonMap<String, Object>> data) {
		// The list is kept so that the click handlers can look up a row's ProductName, ProductId
		// and Path by position.
		this.data_proList=data;
		adapter_proList = new OrderDetilAdapter(this, data_proList,
				R.layout.item_shopping_order_detail_product_list,
				new String[] { "Path", "ProductName", "FactPrice", "Amount"},
				new int[] { R.id.i_s_o_d_p_l_aiv_pic, R.id.i_u_s_p_l_tv_name,
						R.id.i_p_l_tv_price, R.id.i_p_l_tv_shuliang }, R.drawable.img_def_product,
						R.id.i_s_o_d_p_l_iv_pingjia,
				clickListener,
				new OrderDetilAdapter.ShowPingjia() {
					@Override
					public void pingjia(View v, int ProCommId) {
						// The review icon appears only for items whose ProCommId is 1, and only
						// while the order status equals the completed-order string. Every other
						// row gets INVISIBLE, which keeps its space in the row layout.
						if (ProCommId == 1 && getString(R.string.shopping_order_over).equals(tv_zhuangtai.getText().toString())) {
							v.findViewById(R.id.i_s_o_d_p_l_iv_pingjia)
									.setVisibility(View.VISIBLE);
						} else {
							v.findViewById(R.id.i_s_o_d_p_l_iv_pingjia)
									.setVisibility(View.INVISIBLE);
						}
					}
				});
		lvns_productList.setAdapter(adapter_proList);
	}
	/**
	 * Wired through the itemClick attribute of the list's ViewInject annotation. It opens the
	 * product page with the name as msg1 and the id as msg2.
	 */
	public void proListItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, ProductInfoActivity.class);
		intent.putExtra("msg1", data_proList.get(position).getString("ProductName"));
		intent.putExtra("msg2", data_proList.get(position).getString("ProductId"));
		startActivity(intent);
	}
    /**
     * Fired by the review icon in a product row. It passes the product, this order's intent number
     * and the image path to the comment page.
     */
    private HasClickAdapter.ItemOneViewClickListener clickListener = new HasClickAdapter.ItemOneViewClickListener() {
		@Override
		public void onClick(View v, int position) {
			Intent intent = new Intent(ShoppingOrderDetailActivity.this, ProductAddCommentActivity.class);
			
			intent.putExtra("msg1",data_proList.get(position).getString("ProductName")); 
			intent.putExtra("msg2", data_proList.get(position).getString("ProductId"));
			intent.putExtra("msg3", orderNumber);
			intent.putExtra("msg4", data_proList.get(position).getString("Path"));
			// Request code 1 lets onActivityResult reload the order when the comment page returns
			// result code 1.
			startActivityForResult(intent, 1);
		}
	};

   
	/**
	 * Receives the cash-payment response posted by GetData.doPost from the worker thread. It maps
	 * each message code to a toast, and only the success code goes on to parse the body.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerpay = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case R.id.msgResultSuccess:

				resultSuccess(msg);
				break;
			case R.id.msgResultFailure:
				toast.showToast(getString(R.string.msg_load_data_failure));
				break;
			case R.id.msgServerError:
				toast.showToast(getString(R.string.msg_server_error));
				break;
			case R.id.msgTimeOut:
				toast.showToast(getString(R.string.msg_timeout));
				break;
			case R.id.msgNetNotConnected:
				toast.showToast(getString(R.string.msg_net_not_connected));
				break;
	
			}
		}
		private void resultSuccess(Message msg) {

			// A success message is expected to carry the server's response text in obj.
			String mString = msg.obj.toString();

			if (ShowGetDataError.isOkAndCodeIsNot1(
					ShoppingOrderDetailActivity.this, mString)) {
				toast.showToast(JsonParseHelper.getAttribute(mString,
						new String[] { "Msg" }));
				String s=JsonParseHelper.getAttribute(mString,
						new String[] { "Msg" });
				// The server's Msg text picks the follow-up. The insufficient-balance message
				// sends the user to top-up, and the payment-success message reloads the order and
				// closes the password dialog.
				if(s.equals("您的现金账户余额不足，请先充值后再进行支付！"))
				{
					goTopUp();
				}else if(s.equals("支付成功")){
					getData_orderDetail();
					dialogpay.dismiss();
				}
				// Whatever the message, an accepted response hides the pay button and reloads the
				// details. The reload then decides again which button to show.
				gopay_config.setVisibility(View.GONE);
				getData_orderDetail();
			}
		}
		
	};
	///获取数据
	private void getData_orderDetail() {
        Map<String, Object> params = new HashMap<String, Object>();
        
        params.put("Params_key", "OrderNum");
        params.put("orderNum" , orderNumber);
        GetDataQueue queue = new GetDataQueue();
        // Params_key names which entry in the map is the key parameter. The server receives the
        // order number under "orderNum".
        queue.setActionName("/ShoppingCartWebService.asmx/GetOrderByOrderNum");
        queue.setParamsNoJson(params);
        queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

            @Override
            public void onLoaded(GetServicesDataQueue entity) {
                if (entity.isOk()) {
                    if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingOrderDetailActivity.this, entity.getInfo())) {
                        List<JsonMap<String, Object>> list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        // An accepted response with an empty Info list is treated like a network
                        // error. When Info has records, only the first one is shown.
                        if (list.size() == 0) {
                        	ShowGetDataError.showNetError(ShoppingOrderDetailActivity.this);
            			} else {
            				JsonMap<String, Object> info = list.get(0);
            				flushOrderDetail(info);
            			}
                    }
                } else {
                    ShowGetDataError.showNetError(ShoppingOrderDetailActivity.this);
                }
            }
        });
        getDataUtil.getData(queue);
    }
	    @SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
		    	
		        @Override
		        public void handleMessage(Message msg) {
		            if (msg.what == 22) 
		            {
		            	gopay_config.setVisibility(View.GONE);
		            }
		        }
		    };
		    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with result code 1 is the comment page reporting success. Every other
		// result is read as a payment outcome: no data counts as failure, and only a "pay_result"
		// extra equal to "success", in any letter case, reloads the order.
		if (requestCode == 1 && resultCode == 1) {
			getData_orderDetail();
		}
		else if((data == null))
			aboutAlipay.payfailure();
		else
		{
			data.getExtras();
			if(data.getExtras().getString("pay_result").equalsIgnoreCase("success"))
			{
				getData_orderDetail();
			}
			else
				aboutAlipay.payfailure();
		}
	}
	/**
	 * Marks the order as received on the server. On success it shows the server's Msg and hides
	 * the button without reloading the rest of the details.
	 */
	public void goconfing(String ordernumber)
	{
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("Params_key", "OrderNum");
		params.put("orderNum" , ordernumber);
		GetDataQueue queue = new GetDataQueue();
		queue.setActionName("/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum");
		queue.setParamsNoJson(params);
		queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {

			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingOrderDetailActivity.this, entity.getInfo())) {
						toast.showToast(JsonParseHelper.getAttribute(entity.getInfo(),
								new String[] { "Msg" }));
						gopay_config.setVisibility(View.GONE);
					}
				} else {
					ShowGetDataError.showNetError(ShoppingOrderDetailActivity.this);
				}
			}
		});
		getDataUtil.getData(queue);
		
	}
	
	/**
	 * A listener field that shares its name with the method above. Java keeps fields and methods
	 * in separate namespaces, so the call inside resolves to the method.
	 */
	private View.OnClickListener goconfing=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			goconfing(ordernumber);
		}
	};
	/**
	 * A new AboutAlipay is made on every click. Pay types other than "1", "4" and "5" make the
	 * click do nothing.
	 */
	private View.OnClickListener gopay=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			aboutAlipay=new AboutAlipay(ShoppingOrderDetailActivity.this);
			if("1".equals(PayTypeId)){
				if(checkMobileSecurePay())
				usedMobileSecurePay(ordernumber, proList ,Double.parseDouble(paymoney));
			}else if("4".equals(PayTypeId)){
				payDialog();
			}else if("5".equals(PayTypeId)){
				aboutAlipay.goUnionpay(ordernumber,paymoney);
			}
		}
	};
	public void payDialog() {
		// The dialog is kept in a field so that handlerpay can dismiss it after a successful
		// payment. It can be closed with back or the close text, but not by touching outside it.
		dialogpay = new Dialog(this, R.style.loginDialogTheme);
		dialogpay.setCanceledOnTouchOutside(false);
		dialogpay.setCancelable(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_cash_pay_password, null);

		et_password = (EditText) view.findViewById(R.id.pay_et_pwd);
		tv_price = (TextView) view.findViewById(R.id.pay_tv_price);
		tv_close = (TextView) view.findViewById(R.id.pay_tv_close);
		bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
		dialogpay.setContentView(view);
		// The amount shown in the dialog is copied from the text already on screen, not
		// recomputed.
		tv_price.setText(tv_yingfujine.getText());
		
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty password is stopped here with a prompt, so no request is sent.
				if (TextUtils.isEmpty(et_password.getText().toString())) {
					toast.showToast(R.string.pay_str_title);
				} else {
					getData_pay();
				}
			}
		});
		tv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogpay.cancel();
				
			}
		});

		dialogpay.show();
	}
	  /**
	   * The network call runs on a new thread because doPost blocks. Results come back to the UI
	   * thread through handlerpay.
	   */
	  private void getData_pay() {
			new Thread(new Runnable() { 
				@Override
				public void run() { 
					String httpUrl = "http://service.shop.example/ShoppingCartWebService.asmx/Getpaymoney";
					Map<String, Object> params = new HashMap<String, Object>();
					// The user name is read from the shared preferences held in MyActivity.sp,
					// with an empty string when none is stored.
					params.put("userName", MyActivity.sp.getString("name",""));
					params.put("ordernum", ordernumber);
					params.put("password", et_password.getText().toString());
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// All three values are sent as one JSON string inside a single form field
					// named "orderCreateTime".
					param.add(new BasicNameValuePair("orderCreateTime",
							new Gson().toJson(params)));
					GetData.doPost(handlerpay, httpUrl, param, 1);
				}
			}).start();
		}
	  /**
	   * 余额不足时转向充值页面
	   */
	  private void goTopUp()
	  {
		  // finish() closes this screen, so leaving the top-up page does not return here. The user
		  // must reopen the order to pay.
		  Intent intent=new Intent(ShoppingOrderDetailActivity.this,UserCashTopupActivity.class);
		  startActivity(intent);
		  finish();
	  }
		/**
		 * 使用移动安全控件支付
		 */
		private void usedMobileSecurePay(final String orderNum,
				List<JsonMap<String, Object>> prodectData, double money) {

			// Product names are joined with commas and the trailing comma is cut. For example,
			// names A and B give "A,B," and then "A,B".
			String proListStr="";
			for (JsonMap<String, Object> jsonMap : prodectData) {
				proListStr+=jsonMap.getStringNoNull("ProductName")+",";
			}
			proListStr=proListStr.substring(0, proListStr.length()-1);
			helper.play(orderNum,proListStr, money, callBack);
		}/**
		 * 移动安全控件支付成功后的回调
		 */
		UsedMobileSecurePayHelper.IPayCallBack callBack = new UsedMobileSecurePayHelper.IPayCallBack() {
			// Only a successful payment triggers a reload. A failure leaves the screen unchanged.
			@Override
			public void payed(boolean isOK) {
				if (isOK) {
					getData_orderDetail();
				} 
			}
		};
		/**
		 * 检查是否可以使用手机安全控件
		 */
		private boolean checkMobileSecurePay() {
			return true;
		}
		/**
		 * 查看物流跟踪
		 * 
		 * @param v
		 */
		public void orderTracking(View v) {
			// Tracking is looked up by the number from the launching intent, not by the number the
			// server returned.
			Intent intent = new Intent(this,
					ShoppingOrderDetailTrackingActivity.class);
			intent.putExtra("msg1", orderNumber);
			startActivity(intent);
		}
}
