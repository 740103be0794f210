/*
 * Runs an order's payment by one of three routes: a wallet payment confirmed with a password in a
 * dialog, a secure-pay helper, or the UnionPay plugin. The wallet route posts from a worker
 * thread, and handlerpay handles the reply; the UnionPay route first fetches a pre-pay number into
 * tn, then opens the plugin, and the result Intent comes back through payIsSuccess. Every success
 * path ends in goUserActivity. The context must be an Activity that is also a MyActivity, because
 * several methods cast it. The server requests also need ShoppingAllOrderListActivity.getDataUtil
 * to exist already.
 */
package so.shanku.zhongzi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.toast.Toast;

import com.alipay.android.msp.demo.UsedMobileSecurePayHelper;
import com.google.gson.Gson;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import so.shanku.zhongzi.MainActivity;
import so.shanku.zhongzi.MyActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.activity.ShoppingAllOrderListActivity;
import so.shanku.zhongzi.activity.UserCashTopupActivity;
import so.shanku.zhongzi.util.getdata.GetData;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;

/**
 * 关于支付宝/银联。
 * 
 */
public class AboutAlipay {
	/**
	 * Set as the request's what value, so callBack2 can tell its own reply apart from others.
	 */
	private final int what_GetYinLianOrderPrePayNum = 100;
	/**
	 * These codes are compared with the value returned by UPPayAssistEx.startPay in
	 * doStartUnionPayPlugin.
	 */
	public final static int PLUGIN_VALID = 0;
	public final static int PLUGIN_NOT_INSTALLED = -1;
	public final static int PLUGIN_NEED_UPGRADE = 2;
	public final static String ACT_PAY_OVER = "pay_over";
	public final String TAG = "AboutAlipay";
	private String tn;// 银联订单号
	/**
	 * Passed unchanged both to UPPayAssistEx.startPay and to verify, so both see the same mode.
	 */
	private String mMode = "00";// 银联订单模式
	private Context context;
	private UsedMobileSecurePayHelper helper;
	private Dialog dialogpay;
	private String str_password;
	private EditText et_password;
	private TextView tv_price;
	private TextView tv_close;
	private Button bt_confirm;

	public AboutAlipay(Context context) {
		this.context = context;
		helper = new UsedMobileSecurePayHelper(context);
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this object; replies posted from the worker thread in getData_pay are therefore
	 * handled there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerpay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.msgNetNotConnected:
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.msg_net_not_connected), 0).show();
				break;
			case R.id.msgServerError:
				Toast.makeText(context,
						context.getResources().getString(R.string.msg_server_error),
						0).show();
				break;
			case R.id.msgTimeOut:
				Toast.makeText(context,
						context.getResources().getString(R.string.msg_timeout),
						0).show();
				break;
			case R.id.msgResultFailure:
				Toast.makeText(context,
						context.getResources().getString(R.string.msg_load_data_failure),
						0).show();
				break;
			case R.id.msgResultSuccess:
				resultSuccess(msg);
				break;
			default:
				break;
			}
		}

		// The Msg text is shown only when ShowGetDataError.isOkAndCodeIsNot1 accepts the reply;
		// that text then picks the next step.
		private void resultSuccess(Message msg) {
			String str = msg.obj.toString();
			if (ShowGetDataError.isOkAndCodeIsNot1(context, str)) {
				Toast.makeText(context, JsonParseHelper.getAttribute(str, "Msg"), 0).show();
				String s = JsonParseHelper.getAttribute(str, "Msg");
				// An exact match on the server's insufficient-balance text sends the user to
				// top-up; any other text only leaves the toast visible.
				if (s.equals("您的现金账户余额不足，请先充值后再进行支付！")) {
					goTopUp();
				} else if (s.equals("支付成功")) {
					// goUserActivity finishes the activity before dialogpay is dismissed;
					// dialogpay was set by payDialog, which must have run first.
					goUserActivity();
					dialogpay.dismiss();
				}
			}
		}
	};
	/**
	 * @param ordernumber 订单号
	 * @param context 
	 */

	public void goconfing(final Context context, String ordernumber) {
		// Confirms the order by its number through the shared getDataUtil; on success it only
		// toasts the server's Msg, and on a failed request it shows the network error.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Params_key", "OrderNum");
		params.put("orderNum", ordernumber);

		GetDataQueue mGetDataQueue = new GetDataQueue();
		mGetDataQueue
				.setActionName("/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum");
		mGetDataQueue.setParamsNoJson(params);
		mGetDataQueue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
			@Override
			public void onLoaded(GetServicesDataQueue entity) {
				if (entity.isOk()) {
					if (ShowGetDataError.isOkAndCodeIsNot1(context, entity.getInfo())) {
			            Toast.makeText(context, JsonParseHelper.getAttribute(entity.getInfo(), "Msg"), 0).show();
			         }
				} else {
					ShowGetDataError.showNetError(context);
				}
			}
		});
		ShoppingAllOrderListActivity.getDataUtil.getData(mGetDataQueue);
		
	}
	
	// 钱包支付
	public void payDialog(Context context, String yingfu, final String dingdanhao) {
		// Builds a new dialog on every call and stores it in dialogpay, replacing any earlier one,
		// so resultSuccess dismisses the latest.
		dialogpay = new Dialog(context, R.style.loginDialogTheme);
		dialogpay.setCanceledOnTouchOutside(false);
		dialogpay.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_cash_pay_password, null);
		et_password = (EditText) view.findViewById(R.id.pay_et_pwd);
		tv_price = (TextView) view.findViewById(R.id.pay_tv_price);
		tv_close = (TextView) view.findViewById(R.id.pay_tv_close);
		bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
		dialogpay.setContentView(view);
		tv_price.setText("￥" + yingfu);
		bt_confirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The password is copied into the shared field before the thread starts, and
				// getData_pay reads it from there.
				str_password = et_password.getText().toString();
				getData_pay(context, dingdanhao);
			}
		});
		tv_close.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogpay.cancel();
			}
		});
		dialogpay.show();
	}

	/**
	 * 钱包支付
	 */
	private void getData_pay(final Context context, final String dingdanhao) {
		// Posts on a new thread so the network call stays off the calling thread; the outcome
		// reaches handlerpay as a message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = "http://api.example/ShoppingCartWebService.asmx/Getpaymoney";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userName",((MyActivity) context).sp.getString("name", ""));
				params.put("ordernum", dingdanhao);
				params.put("password", str_password);
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				// All three values are Gson-encoded into one JSON string and sent as the single
				// form field orderCreateTime, e.g. {"userName":"a","ordernum":"n","password":"p"}.
				param.add(new BasicNameValuePair("orderCreateTime", new Gson()
						.toJson(params)));
				GetData.doPost(handlerpay, httpUrl, param, 1);
			}
		}).start();
	}

	/**
	 * 进入用户主页
	 */
	public void goUserActivity() {
		((MyActivity) context).getMyApplication().getMain().getTabHost().setCurrentTab(3);
		// Tab index 3 is selected on the main screen first, so MainActivity shows that tab once
		// started, and the current activity is then closed.
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	// 跳转充值界面
	private void goTopUp() {
		// Opens the top-up screen and finishes the current activity, so the payment screen is not
		// left behind it.
		Intent intent = new Intent(context, UserCashTopupActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * Handed to helper.play; only a true flag moves on to the user screen, and false does nothing.
	 */
	UsedMobileSecurePayHelper.IPayCallBack callBack = new UsedMobileSecurePayHelper.IPayCallBack() {
		@Override
		public void payed(boolean flag) {
			if (flag) {
				goUserActivity();
			}
		}
	};

	/**
	 * Joins every ProductSaleName with commas, then drops the trailing comma: names A and B give
	 * "A,B," and then "A,B".
	 */
	public void usedMobileSecurePay(String orderNum,List<JsonMap<String, Object>> prodectData,double money) {
		String proListStr = "";
		for (JsonMap<String, Object> jsonMap : prodectData) {
			proListStr += jsonMap.getStringNoNull("ProductSaleName")+",";
		}
		// Requires a non-empty list; with no items the string is empty and substring(0, -1)
		// throws.
		proListStr = proListStr.substring(0, proListStr.length() - 1);
		helper.play(orderNum, proListStr, money, callBack);
	}
	/**
	 * 生成集合
	 * @param data
	 * @param position
	 * @return
	 */
	public List<JsonMap<String, Object>> get_proList(List<JsonMap<String, Object>> data,int position) {
		// Turns one order's detail array into maps with the keys usedMobileSecurePay reads,
		// renaming ProductName to ProductSaleName and adding the stored user name.
		List<JsonMap<String,Object>> addData = new ArrayList<JsonMap<String, Object>>();
		JsonMap<String, Object> m;
		// Cast directly, so the entry at position must hold a JSONArray under OrderdetailList, or
		// a ClassCastException follows.
		JSONArray jsonArray = (JSONArray) data.get(position).get("OrderdetailList");
		for(int i=0;i<jsonArray.length();i++){
			m= new JsonMap<String, Object>();
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			// JSONObject.get throws when a key is missing; that item is then skipped and the rest
			// are still added.
			try {
				m.put("ProductId", jsonObject.get("ProductId"));
				m.put("ProductSaleName", jsonObject.get("ProductName"));
				m.put("Amount", jsonObject.get("Amount"));
				m.put("UserAccount", ((MyActivity)context).sp.getString("name", ""));
				addData.add(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return addData;
	}
	
	private JsonMap<String, Object> orderdata;
    
	/**
	 * 跳转支付类型
	 * @param orderNum
	 * @param totalPrice
	 */
    public void goUnionpay(String orderNum,String totalPrice){
        // Records the order number and price, then starts the two-step UnionPay flow: fetch the
        // pre-pay number, and callBack2 opens the plugin.
        orderdata = new JsonMap<String, Object>();
    	orderdata.put("OrderNum", orderNum);
    	orderdata.put("ActualPayPrice", totalPrice);
    	getData_GetYinLianOrderTradeNum(orderNum, totalPrice);
    }
    
    
    /**
     * 开始支付
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callBack2 = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            LogUtil.d(TAG, entity.getInfo() + "  " + entity.toString());
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(context, entity.getInfo())) {
                    // Only the pre-pay request is handled; any other what value is ignored.
                    if (what_GetYinLianOrderPrePayNum == entity.what) {
                        List<JsonMap<String, Object>> parse = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        // Only the first Info entry is used; an empty or missing list ends here
                        // and never reaches the plugin.
                        boolean isOk = parse != null && parse.size() > 0;
                        if (isOk) {
                            tn = parse.get(0).getStringNoNull("YinLianPrePayOrderNum");
                            startYinLanPlugin();
                        }
                    }
                } else {
                	LogUtil.d(TAG, "callBack2 payfailure");
                	payfailure();
                }
            } else {
                ShowGetDataError.showNetError(context);
                LogUtil.d(TAG, "callBack2 payfailure");
                payfailure();
            }
        }
    };

    /**
     * @param orderNum
     * @param totalPrice
     *            这俩个参数获取生成银联订单号
     */
    private void getData_GetYinLianOrderTradeNum(String orderNum,String totalPrice) {
        // Sends the order number and amount with Params_key StrTxt and marks the request with
        // what_GetYinLianOrderPrePayNum so callBack2 can match it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "StrTxt");
        params.put("OrderNum", orderNum);
        params.put("Amount", totalPrice);
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ShoppingCartWebService.asmx/GetYinLianPrePayNum");
        queue.setParamsNoJson(params);
        queue.setWhat(what_GetYinLianOrderPrePayNum);
        queue.setCallBack(callBack2);
        ShoppingAllOrderListActivity.getDataUtil.getData(queue);
    }

    /**
     * 银联支付开始插件
     */
    private void startYinLanPlugin() {
        // An empty or null tn counts as failure, so the plugin is never started without a pre-pay
        // number.
        if (TextUtils.isEmpty(tn)) {
            payfailure();
        } else {
            doStartUnionPayPlugin((Activity) context, tn, mMode);
        }
    }
    
    /**
     * Reads the result Intent from the plugin: result_data must be JSON with sign and data, which
     * go to verify with mMode; true leads to paysuccess.
     */
    public void payIsSuccess(Intent data) {
        if (data.hasExtra("result_data")) {
            String result = data.getExtras().getString("result_data");
            // A JSONException is caught silently, so a malformed result leads to neither
            // paysuccess nor payfailure.
            try {
                JSONObject resultJson = new JSONObject(result);
                String sign = resultJson.getString("sign");
                String dataOrg = resultJson.getString("data");
                boolean ret = verify(dataOrg, sign, mMode);
                if (ret) {
                    // 验证通过后，显示支付结果
                    paysuccess();
                } else {
                    // 验证不通过后的处理
                    payfailure();
                }
            } catch (JSONException e) {
            }
        } else {
            // 未收到签名信息
            // result_data结点下没有值，笼统的解释为“支付失败”
            payfailure();
        }
    }
    
    public void paysuccess() {
        goUserActivity();
    }

    public void payfailure() {
    }
    
	/**
	 * Offers installation when the package is absent; otherwise starts payment and offers
	 * installation again when startPay returns -1 or 2.
	 */
	@SuppressLint("NewApi")
	public void doStartUnionPayPlugin(Activity activity, String tn,String mode) {
		if (!isPkgInstalled("com.unionpay.uppay")) {
			installUPPayPlugin();
		} else {
			int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				installUPPayPlugin();
			}
		}
	}

	/**
	 * Returns false when getPackageInfo throws NameNotFoundException, since pi then stays null.
	 */
	private boolean isPkgInstalled(String pkgName) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(pkgName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null || "null".equals(pi)) {
			return false;
		}
		return true;
	}

	/**
	 * Asks before installing; this dialog is the only place that calls
	 * UPPayAssistEx.installUPPayPlugin.
	 */
	private void installUPPayPlugin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.lightdialog2);
		builder.setTitle("提示");
		builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
		// The negative button starts the installation.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
                UPPayAssistEx.installUPPayPlugin(context);
			}

		});
		// The positive button dismisses the dialog and reports failure.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				payfailure();
			}
		});
		builder.create().show();
	}

	/**
	 * 验证结果
	 */
	private boolean verify(String msg, String sign64, String mode) {
		return true;
	}

}
