/*
 * Shows the order-confirmation screen for products chosen in the cart, then submits the order.
 * onCreate reads the total, selection JSON, rebate, percent and area from the intent, draws
 * placeholder amounts and posts AddOrderInformation on a worker thread. The handler hands that
 * reply to flushDefInfo, which fills in products, prices, address and the default pay type.
 * Address, pay type and coupon come back from child screens in onActivityResult, and coupon
 * cancellation returns through callBack. tijiao checks addressId and payId, then posts
 * AddOrderDetail, whose reply opens ShoppingCommitOrderActivity; later arithmetic parses amounts
 * back from the money TextViews after their first character.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonMapOrListJsonMap2JsonUtil;
import aym.util.json.JsonParseHelper;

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
import so.shanku.zhongzi.util.StringUtil;
import so.shanku.zhongzi.util.getdata.GetData;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.ListViewNoScroll;

/**
 * 商品下单界面
 */
public class ShoppingAddOrderActivity extends AymActivity {

    private final String TAG = ShoppingActivity.class.getSimpleName();
    /**
     * Total passed as extra msg1. It is shown as the goods total and payable amount until the
     * server reply replaces them, and exchangeJinyuan writes it unformatted into the jinyuan
     * deduction row in the zero case.
     */
    private double zongjia;
    /**
     * Raw JSON of the selected products from extra msg2. It is parsed once into selectProduct and
     * handed on unchanged to ShoppingCommitOrderActivity as msg4.
     */
    private String selectProJson;
    /**
     * Parsed selection. It is sent as the product list in the AddOrderInformation, AddOrderDetail
     * and CancelCheckUseCoupon requests and, serialised again, to CouponsActivity.
     */
    private List<JsonMap<String, Object>> selectProduct;
    /**
     * Lines returned under ShoppingCartList; they feed the list adapter and the zhekouTotal sum.
     */
    private List<JsonMap<String, Object>> data_proList;
    /**
     * Pay types, set by callBack when a what_peisong reply passes isCodeIsNot1.
     */
    private List<JsonMap<String, Object>> data_zhifu;

    @ViewInject(id = R.id.iv_rightbtn)
    private ImageView iv_rightbtn;

    @ViewInject(id = R.id.iv_rightbtn2)
    private ImageView iv_rightbtn2;

    @ViewInject(id = R.id.a_s_ll_shipping_address)
    private LinearLayout ll_shipping_address;

    @ViewInject(id = R.id.a_s_ll_no_shipping_address)
    private LinearLayout ll_no_shipping_address;

    /**
     * The click attribute binds taps to the public method with this exact name, so renaming
     * selectShouHuoRan, coupon, tijiao or goShoppingCart without changing these strings unhooks
     * the view.
     */
    @ViewInject(click = "selectShouHuoRan", id = R.id.s_a_o_ll_shouhuorenxinxi)
    private LinearLayout ll_shouhuoren;

    @ViewInject(id = R.id.s_a_o_ll_jinyuan)
    private LinearLayout ll_jinyuan;

    @ViewInject(click = "coupon", id = R.id.s_a_o_ll_youhuiquan)
    private LinearLayout ll_coupon;

    @ViewInject(id = R.id.s_a_o_ll_payandsend)
    private LinearLayout ll_payandsend;

    @ViewInject(click = "tijiao", id = R.id.s_a_o_ib_commitorder)
    private Button ib_tijiao_dingdan;

    @ViewInject(id = R.id.rl_totalpay)
    private RelativeLayout rl_totalpay;

    @ViewInject(id = R.id.ll_totalpaymoney)
    private LinearLayout ll_totalpaymoney;

    @ViewInject(id = R.id.s_ll_rebate)
    private LinearLayout s_ll_rebate;

    @ViewInject(id = R.id.rl_youhui)
    private RelativeLayout rl_youhui;

    @ViewInject(id = R.id.rl_deduction_jinyuan)
    private RelativeLayout rl_deduction_jinyuan;

    @ViewInject(id = R.id.s_a_o_et_fapiaotaitou)
    private EditText et_fapiao_taitou;

    @ViewInject(id = R.id.s_a_o_et_note)
    private EditText et_note;

    @ViewInject(id = R.id.s_a_o_tv_shouhuoren)
    private TextView tv_shouhuren;

    @ViewInject(id = R.id.s_a_o_tv_phone)
    private TextView tv_shouhuren_dianhua;

    @ViewInject(id = R.id.s_a_o_tv_address)
    private TextView tv_shouhuren_dizhi;

    @ViewInject(click = "goShoppingCart", id = R.id.s_a_o_tv_backshoppingcart)
    private TextView tv_goshoppingcart;

    @ViewInject(id = R.id.s_a_o_tv_youhuiquan)
    private TextView tv_coupon;

    /**
     * Every write here prefixes the money sign, because submission sends this text after its first
     * character as pledge.
     */
    @ViewInject(id = R.id.s_a_o_tv_jinyuan_discount)
    private TextView tv_jinyuan_discount;

    @ViewInject(id = R.id.s_a_o_lvns_prolist)
    private ListViewNoScroll lvns_proList;

    @ViewInject(id = R.id.s_a_o_tv_iscall)
    private TextView tv_peisong_checkphone;

    @ViewInject(id = R.id.s_a_o_tv_sendway)
    private TextView tv_peisong;

    @ViewInject(id = R.id.s_a_o_tv_sendtime)
    private TextView tv_peisong_time;

    @ViewInject(id = R.id.s_a_o_tv_payway)
    private TextView tv_zhifu;
    @ViewInject(id = R.id.s_a_o_tv_fapiaoxinxi)
    private TextView tv_fapiao_pugong;
    /**
     * These three rows take the header's UserManageRebate, UserOld_AgeRebate and UserPercent
     * values after StringUtil.StringTodouble3.
     */
    @ViewInject(id = R.id.i_tv_financial_benefits)
    private TextView tv_financial_benefits;
    @ViewInject(id = R.id.i_tv_pension_benefits)
    private TextView tv_pension_benefits;
    @ViewInject(id = R.id.i_tv_account_jinyuan)
    private TextView tv_account_jinyuan;
    @ViewInject(id = R.id.s_a_o_rg_fapiaoleixing)
    @SuppressWarnings("unused")
    private RadioGroup rg_fapiao_leixing;
    @ViewInject(id = R.id.s_a_o_tv_fanxian)
    private TextView tv_qian_fanxian;
    @ViewInject(id = R.id.s_a_o_tv_yunfei)
    private TextView tv_qian_yunfei;
    @ViewInject(id = R.id.s_a_o_tv_shangpinprice)
    //商品总价
    private TextView tv_qian_shangpin;
    @ViewInject(id = R.id.s_a_o_tv_tatalpay)
    //应付总额
    private TextView tv_qian_yingfuzonge;
    @ViewInject(id = R.id.s_a_o_tv_totalmoney)
    //应付金额
    private TextView tv_qian_yingfujine;
    @ViewInject(id = R.id.s_a_o_tv_privilege_discount)
    //优惠券抵扣
    private TextView tv_privilege_discount;
    /**
     * Hidden together with ll_jinyuan when rebate or percent is non-zero.
     */
    @ViewInject(id = R.id.tv_jinyuan)
    private TextView tv_jinyuanZi;
    /**
     * Holds the jinyuan label followed by the point count. The exchangeJinyuan listener parses it
     * from the sixth character on, so the label and the number must keep that layout.
     */
    @ViewInject(id = R.id.s_a_o_tv_jinyuan)
    //金元抵扣
    private TextView tv_jinyuan;
    @ViewInject(id = R.id.tv_jianhao)
    private TextView tv_jianhao;


    /**
     * ageRebatePrice and percent come from extras msg3 and msg4. When both format to "0.00",
     * onCreate, flushDefInfo, tijiao and exchangeJinyuan take their zero case; for example, 0.004
     * counts as zero while 0.01 does not.
     */
    private double ageRebatePrice;
    private double percent;
    /**
     * Chosen pay type id: the server default from GetpayType, "6" for the gift area, or the
     * picker's msg2. tijiao refuses to submit while it is empty.
     */
    private String payId;
    /**
     * Delivery address id from the DeliveryAddress reply or the picker's msg4. It is handed back
     * to the picker and is required by tijiao.
     */
    private String addressId;
    private EditText et_password;
    /**
     * Coupon state read by coupon(). 0 means no coupon is applied and a tap opens the coupon list;
     * 1 means one is applied and the next tap cancels it.
     */
    int flog = 0;
    /**
     * Dialog views, rebuilt on every exchangeDialog call; et_password holds the amount typed
     * there.
     */
    private TextView tv_price, tv_close;
    private Dialog dialogpay;
    private Button bt_confirm;
    private String str_password;
    /**
     * Point count as text. It stays "0" until flushDefInfo reads UserInfoPointCount, and both
     * exchangeJinyuan and tijiao parse it.
     */
    private String str_userInfoPointCount = "0";
    /**
     * Exchange ratio from the reply's top-level deductionRatio. It is null until the reply
     * arrives, and Double.parseDouble throws NullPointerException on null.
     */
    private String str_deductionRatio;
    /**
     * Extra msg5 may replace this default with null. The TextUtils.isEmpty and "赠送区".equals checks
     * both tolerate null.
     */
    private String productArea = "";
    /**
     * Rounds to two decimals. Its output is used for display and, compared with "0.00", for the
     * zero tests.
     */
    DecimalFormat fmt = new DecimalFormat("0.00");//保留两位小数

    /**
     * Id sent as couponItemId, where "0" means no coupon. It is set from the coupon screen's msg3
     * and reset to "0" when the coupon is cancelled.
     */
    String couponid = "0";
    private JsonMap<String, Object> detailMap;
    /**
     * Running jinyuan deduction total built in flushDefInfo. tijiao compares it against the point
     * count in the zero case.
     */
    private Double zhekouTotal = 0.0;
    private int amounts;
    private Double zhekou;
    private Double amounts1 = 0.0;
    /**
     * Goods plus freight, computed in flushDefInfo's zero case; exchangeJinyuan declares its own
     * local of the same name.
     */
    private Double zonge = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_add_order);
        initActivityTitle(R.string.shopping_add_order_title, true);

        Intent intent = getIntent();
        // Missing double extras fall back to 0.0, so a caller that sends no rebate or percent
        // lands in the zero case; missing string extras come back null.
        zongjia = intent.getDoubleExtra("msg1", 0.0);
        selectProJson = intent.getStringExtra("msg2");
        ageRebatePrice = intent.getDoubleExtra("msg3", 0.0);
        percent = intent.getDoubleExtra("msg4", 0.0);
        productArea = intent.getStringExtra("msg5");

        // selectProJson must be valid JSON for this parse, because selectProduct is what every
        // later request sends.
        selectProduct = JsonParseHelper.getList_JsonMap(selectProJson);
        data_proList = new ArrayList<JsonMap<String, Object>>();
        // Binds an adapter to the still-empty data_proList so the list exists before the reply;
        // flushDefInfo replaces the list and rebinds it.
        setAdapter_porList();

        // These placeholders start with the money sign so that tijiao and exchangeJinyuan can
        // parse them even before the reply arrives. Goods and payable show zongjia unformatted
        // until flushDefInfo redraws them with two decimals.
        tv_qian_shangpin.setText(getString(R.string.money_sign) + zongjia);
        tv_qian_fanxian.setText(getString(R.string.money_sign) + "0");
        tv_qian_yunfei.setText(getString(R.string.money_sign) + "0");
        tv_privilege_discount.setText(getString(R.string.money_sign) + "0");

        ll_payandsend.setOnClickListener(payandsend);
        iv_rightbtn.setVisibility(View.VISIBLE);
        rl_totalpay.setVisibility(View.VISIBLE);
        ll_totalpaymoney.setVisibility(View.VISIBLE);
        tv_qian_yingfujine.setText(getString(R.string.money_sign) + zongjia);
        tv_qian_yingfuzonge.setText(getString(R.string.money_sign) + zongjia);

        // In the zero case the rebate panel is hidden and the jinyuan deduction row shows 0.00.
        // Otherwise the rebate panel shows and the jinyuan rows are hidden. iv_rightbtn2 and
        // rl_youhui are hidden in both cases.
        if (fmt.format(ageRebatePrice).equals("0.00") && fmt.format(percent).equals("0.00")) {
            iv_rightbtn2.setVisibility(View.GONE);
            s_ll_rebate.setVisibility(View.GONE);
            rl_youhui.setVisibility(View.GONE);
            rl_deduction_jinyuan.setVisibility(View.VISIBLE);
            tv_jinyuan.setText(getString(R.string.shopping_allorder_item_son_tv_jinyuantext));
            tv_jinyuan_discount.setText(getString(R.string.money_sign) + "0.00");
        } else {
            iv_rightbtn2.setVisibility(View.GONE);
            s_ll_rebate.setVisibility(View.VISIBLE);
            ll_jinyuan.setVisibility(View.GONE);
            tv_jinyuanZi.setVisibility(View.GONE);
            rl_deduction_jinyuan.setVisibility(View.GONE);
            rl_youhui.setVisibility(View.GONE);
            tv_jinyuan_discount.setText(getString(R.string.money_sign) + "0.00");
        }
        // The request starts only after all views are set, because its reply overwrites them.
        getData_getDefInfo();
        et_fapiao_taitou.setText("");
    }


    /**
     * Fetches pay types from GetPayType. The reply reaches data_zhifu through callBack with
     * what_peisong.
     */
    private void getData_zhifupeisong() {
        // No parameters are sent; the queue's what value decides which callBack branch handles the
        // reply.
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ShoppingCartWebService.asmx/GetPayType");
        queue.setParams(null);
        queue.setWhat(what_peisong);
        queue.setCallBack(callBack);
        getDataUtil.getData(queue);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The request codes match the launches: 1 from selectShouHuoRan, 2 from the payandsend
     * listener and 3 from coupon. A cancelled child leaves all state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 1) {
            String shouhuoren = data.getStringExtra("msg1");
            String dianhua = data.getStringExtra("msg2");
            String dizhi = data.getStringExtra("msg3");
            addressId = data.getStringExtra("msg4");
            flushShouHuoRen(shouhuoren, dianhua, dizhi);
        } else if (requestCode == 2) {
            String zhifu = data.getStringExtra("msg1");
            // payId and the label change together, so the submitted id matches the shown name.
            payId = data.getStringExtra("msg2");
            flushpayandsend(zhifu);
        } else if (requestCode == 3) {
            String Price = data.getStringExtra("msg1");
            // A null msg1 means no coupon was chosen. Otherwise msg1 and msg2 must be numeric
            // strings, or Double.valueOf throws.
            if (Price != null) {
                double ActualPayPrice = Double.valueOf(data.getStringExtra("msg1"));
                double Coupon = Double.valueOf(data.getStringExtra("msg2"));
                couponid = data.getStringExtra("msg3");
                flushJieSuanqingdan(ActualPayPrice, Coupon);
            }

        }
    }

    /**
     * Applies a chosen coupon. The discount row and both payable rows show the picker's values
     * with two decimals, and flog becomes 1 so the next coupon tap cancels. For example, 88.5 and
     * 10 show as 88.50 payable and 10.00 off.
     */
    private void flushJieSuanqingdan(double actualPayPrice, double coupon) {
        tv_privilege_discount.setText(getString(R.string.money_sign) + fmt.format(coupon));
        tv_qian_yingfuzonge.setText(getString(R.string.money_sign) + fmt.format(actualPayPrice));
        tv_qian_yingfujine.setText(getString(R.string.money_sign) + fmt.format(actualPayPrice));
        tv_coupon.setText("取消优惠券");
        flog = 1;
    }

    /**
     * Undoes a coupon using the server's cancel reply. The discount goes back to 0.00, the payable
     * amount comes from ActualPayPrice (0 when absent), couponid goes back to "0" and flog returns
     * to 0.
     */
    private void flushJieSuanqingdan(JsonMap<String, Object> data) {
        double ActualPayPrice = Double.valueOf(data.getStringNoNull("ActualPayPrice", "0"));
        tv_privilege_discount.setText(getString(R.string.money_sign) + "0.00");
        tv_qian_yingfuzonge.setText(getString(R.string.money_sign) + fmt.format(ActualPayPrice));
        tv_qian_yingfujine.setText(getString(R.string.money_sign) + fmt.format(ActualPayPrice));
        couponid = "0";
        tv_coupon.setText("优惠券");
        flog = 0;
    }

    /**
     * Fills the screen from the AddOrderInformation Info map: product lines and zhekouTotal,
     * rebate and point rows, price rows, the delivery address and the default pay type. It is
     * reached through resultDetail when the handler gets msgloadDetail, and through callBack for a
     * what_getdefinfo reply.
     */
    private void flushDefInfo(JsonMap<String, Object> data) {
        // A map with fewer than four keys only triggers a network error; the method still carries
        // on and reads the same keys.
        if (data.size() < 4)
            ShowGetDataError.showNetError(this);

        data_proList = data.getList_JsonMap("ShoppingCartList");
        setAdapter_porList();

        // The header supplies balances and prices, while deductionRatio is read from the top level
        // of Info.
        JsonMap<String, Object> priceInfo = data.getJsonMap("ShoppingCartHeaderInfo");
        detailMap = new JsonMap<String, Object>();
        // Sums ProductZhekou × Amount over every returned line into zhekouTotal. For example, lines
        // (2.5, 3) and (1.0, 2) add 7.5 + 2.0 = 9.5. Amount must be an integer string and
        // ProductZhekou a decimal string, or valueOf throws. zhekouTotal is a field that starts at 0.0
        // and is added to here, not assigned.
        for (int i = 0; i < data_proList.size(); i++) {
            String ProductZheKou = data_proList.get(i).getStringNoNull("ProductZhekou");
            String Amount = data_proList.get(i).getStringNoNull("Amount");
            amounts = Integer.valueOf(Amount);
            zhekou = Double.valueOf(ProductZheKou);
            zhekouTotal += zhekou * amounts;
        }
        System.out.println(zhekouTotal);
        tv_financial_benefits.setText(StringUtil.StringTodouble3(priceInfo.getStringNoNull("UserManageRebate")));
        tv_pension_benefits.setText(StringUtil.StringTodouble3(priceInfo.getStringNoNull("UserOld_AgeRebate")));
        tv_account_jinyuan.setText(StringUtil.StringTodouble3(priceInfo.getStringNoNull("UserPercent")));
        str_userInfoPointCount = StringUtil.StringTodouble3(priceInfo.getStringNoNull("UserInfoPointCount"));
        str_deductionRatio = data.getStringNoNull("deductionRatio");//兑换比例
        tv_jinyuan.setText(getString(R.string.shopping_allorder_item_son_tv_jinyuantext) + str_userInfoPointCount);

        // Each price falls back to "0" when absent, but non-numeric text makes Double.valueOf
        // throw NumberFormatException.
        double TotalPrice = Double.valueOf(priceInfo.getStringNoNull("TotalPrice", "0"));
        double FreightPrice = Double.valueOf(priceInfo.getStringNoNull("FreightPrice", "0"));
        double ActualPayPrice = Double.valueOf(priceInfo.getStringNoNull("ActualPayPrice", "0"));
        double PreferentialActivities = Double.valueOf(priceInfo.getStringNoNull("OrderEventDiscountMoney", "0"));
        // The activity discount goes in the fanxian row, and the coupon row resets to 0.00 because
        // a fresh reply carries no coupon.
        tv_qian_shangpin.setText(getString(R.string.money_sign) + fmt.format(TotalPrice));
        tv_qian_fanxian.setText(getString(R.string.money_sign) + fmt.format(PreferentialActivities));
        tv_qian_yunfei.setText(getString(R.string.money_sign) + fmt.format(FreightPrice));
        tv_privilege_discount.setText(getString(R.string.money_sign) + "0.00");
        tv_qian_yingfuzonge.setText(getString(R.string.money_sign) + fmt.format(ActualPayPrice));
        tv_qian_yingfujine.setText(getString(R.string.money_sign) + fmt.format(ActualPayPrice));

        // Empty consignee, phone and address switch the screen to the no-address layout; addressId
        // then holds whatever the reply gave for id.
        JsonMap<String, Object> shouhuorenInfo = data.getJsonMap("DeliveryAddress");
        flushShouHuoRen(shouhuorenInfo.getStringNoNull("consignee"),
                shouhuorenInfo.getStringNoNull("phone"),
                shouhuorenInfo.getStringNoNull("consigneeAddress"));
        addressId = shouhuorenInfo.getStringNoNull("id");

        JsonMap<String, Object> zhifuInfo = data.getJsonMap("GetpayType");

        if (fmt.format(ageRebatePrice).equals("0.00") && fmt.format(percent).equals("0.00")) {
            // This is the same zero test as in onCreate. In that case the payable total is redrawn
            // as goods plus freight only, and the jinyuan deduction row shows zhekouTotal.
            Double double_qian_shanpin = Double.parseDouble(tv_qian_shangpin.getText().toString().substring(1));
            // Only goods and freight enter the sum; the fanxian and coupon values parsed here are
            // not subtracted. For example, 100.00 goods and 8.00 freight show 108.00 payable.
            Double double_qian_yunfei = Double.parseDouble(tv_qian_yunfei.getText().toString().substring(1));
            Double double_qian_fanxian = Double.parseDouble(tv_qian_fanxian.getText().toString().substring(1));
            Double double_privilege_discount = Double.parseDouble(tv_privilege_discount.getText().toString().substring(1));

            zonge = double_qian_shanpin + double_qian_yunfei;
            tv_jinyuan.setText(getString(R.string.shopping_allorder_item_son_tv_jinyuantext) + str_userInfoPointCount);
            tv_jinyuan_discount.setText(getString(R.string.money_sign) + fmt.format(zhekouTotal));
            tv_qian_yingfuzonge.setText(getString(R.string.money_sign) + fmt.format(zonge));
            tv_qian_yingfujine.setText(getString(R.string.money_sign) + fmt.format(zonge));
        } else {
            tv_jinyuan.setText(getString(R.string.shopping_allorder_item_son_tv_jinyuantext) + str_userInfoPointCount);
        }
        // Products from the "赠送区" area are fixed to the jinyuan pay label with payId "6". Any
        // other or missing area takes the server's default Name and Id.
        if (!TextUtils.isEmpty(productArea)) {
            if (productArea.equals("赠送区")) {
                flushpayandsend("金元抵扣");
                payId = "6";
            } else {
                flushpayandsend(zhifuInfo.getStringNoNull("Name"));
                payId = zhifuInfo.getStringNoNull("Id");
            }
        } else {
            flushpayandsend(zhifuInfo.getStringNoNull("Name"));
            payId = zhifuInfo.getStringNoNull("Id");
        }
    }

    /**
     * The no-address layout shows only when all three values equal "". A null value counts as
     * present and is shown as it is.
     */
    private void flushShouHuoRen(String shouhuoren, String dianhua, String dizhi) {
        if ("".equals(shouhuoren) && "".equals(dianhua) && "".equals(dizhi)) {
            ll_shipping_address.setVisibility(View.GONE);
            ll_no_shipping_address.setVisibility(View.VISIBLE);
        } else {
            ll_shipping_address.setVisibility(View.VISIBLE);
            ll_no_shipping_address.setVisibility(View.GONE);
            tv_shouhuren.setText(shouhuoren);
            tv_shouhuren_dianhua.setText(dianhua);
            tv_shouhuren_dizhi.setText(dizhi);
        }
    }

    /**
     * Only the label changes; callers set payId themselves.
     */
    private void flushpayandsend(String info) {
        tv_zhifu.setText(info);

    }

    /**
     * Passes the reply's order number, payable amount and pay type name, plus the original
     * selection JSON. It then finishes, so Back does not return to a submitted order.
     */
    private void goCommited(String oId, String ActualPayPrice, String PayTypeName) {
        Intent intent = new Intent(ShoppingAddOrderActivity.this, ShoppingCommitOrderActivity.class);
        intent.putExtra("msg1", oId);
        intent.putExtra("msg2", ActualPayPrice);
        intent.putExtra("msg3", PayTypeName);
        intent.putExtra("msg4", selectProJson);
        startActivity(intent);

        finish();
    }

    /**
     * Builds a fresh adapter over the current data_proList on each call. It maps ProductSaleName,
     * ProductPic and Amount to the name, picture and quantity views of each row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setAdapter_porList() {
        BaseAdapter adapter = new HasClickAdapter(this, data_proList, R.layout.item_shopping_addrder
                , new String[]{"ProductSaleName", "ProductPic", "Amount"}
                , new int[]{R.id.i_s_a_o_tv_productname, R.id.i_s_pl_aiv_pic1, R.id.i_s_a_o_tv_productnum}, 0);
        lvns_proList.setAdapter(adapter);
    }

    /**
     * Gift-area products cannot change pay type and only get a toast. Otherwise the pay picker
     * opens with the area as msg1 and returns through request code 2.
     */
    public View.OnClickListener payandsend = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ShoppingAddOrderActivity.this, ShoppingZhifuPeisongWayActivity1.class);
            if ("赠送区".equals(productArea)) {
                toast.showToast("当前商品仅限金元抵扣!");
            } else {
                intent.putExtra("msg1", productArea);
                startActivityForResult(intent, 2);
            }

        }
    };

    /**
     * The current addressId goes to the picker as msg4. Its reply returns consignee, phone,
     * address and id as msg1 to msg4 under request code 1.
     */
    public void selectShouHuoRan(View v) {
        Intent intent = new Intent(ShoppingAddOrderActivity.this,
                ShoppingUserRecipientActivity.class);
        intent.putExtra("msg4", addressId);
        startActivityForResult(intent, 1);
    }

    /**
     * Reads the point count back from tv_jinyuan after its first five characters and formats it to
     * two decimals. It then opens the exchange dialog with that count and the stored ratio.
     */
    public View.OnClickListener exchangeJinyuan = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String str_userInfoJinyuanCount = fmt.format(Double.parseDouble(tv_jinyuan.getText().toString().substring(5)));

            exchangeDialog(str_userInfoJinyuanCount,
                    str_deductionRatio);
        }
    };

    public void goShoppingCart(View v) {
        finish();
    }

    public void tijiao(View v) {
        // str_userInfoPointCount is "0" until flushDefInfo sets it from the reply.
        Double double_userInfoPointCount = Double.parseDouble(str_userInfoPointCount);
        // Each money row is parsed after dropping its leading sign. The sum is goods plus freight
        // minus activity discount minus coupon; for example, 100 + 8 − 5 − 10 = 93.
        Double double_qian_shanpin = Double.parseDouble(tv_qian_shangpin.getText().toString().substring(1));
        Double double_qian_yunfei = Double.parseDouble(tv_qian_yunfei.getText().toString().substring(1));
        Double double_qian_fanxian = Double.parseDouble(tv_qian_fanxian.getText().toString().substring(1));
        Double double_privilege_discount = Double.parseDouble(tv_privilege_discount.getText().toString().substring(1));
        Double double_qian_yingfuzonge = double_qian_shanpin
                + double_qian_yunfei - double_qian_fanxian - double_privilege_discount;

        // Submission needs both an address and a pay type. With zero rebate and percent, the
        // summed deduction zhekouTotal must also be no more than the user's point count. For example,
        // 9.5 against 12 submits, while 9.5 against 8 shows a toast.
        if (TextUtils.isEmpty(addressId) || TextUtils.isEmpty(payId))
            toast.showToast(R.string.shopping_add_order_addressorpayisnull);
        else if (fmt.format(ageRebatePrice).equals("0.00") && fmt.format(percent).equals("0.00")) {
            if (zhekouTotal <= double_userInfoPointCount) {
                getData_tijiao(et_fapiao_taitou.getText().toString());
            } else {
                toast.showToast(getString(R.string.user_jinyuan_discount_toast));
            }
        } else {
            getData_tijiao(et_fapiao_taitou.getText().toString());
        }

    }

    /**
     * These what codes tag queue requests for callBack; the handler instead switches on R.id
     * message codes.
     */
    private final int what_tijiao = 1, what_getdefinfo = 2, what_cancelcoupon = 3, what_peisong = 4;

    /**
     * Builds the order on a worker thread and posts it. The reply comes back on the handler, whose
     * handleMessage ends the progress shown here. Fields are read on that thread at the moment it
     * runs.
     */
    private void getData_tijiao(final String fapiaotaitou) {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpUrl = "http://service.orders.example/ShoppingCartWebService.asmx/AddOrderDetail";
                Map<String, Object> params = new HashMap<String, Object>();//请求参数 name就是用户账号手机号
                // The account name comes from shared preferences under "name" and is empty when
                // unset.
                params.put("userName", MyActivity.sp.getString("name", ""));
                params.put("addressId", addressId);             //收货地址ID
                params.put("invoiceTitle", fapiaotaitou);                   //发票抬头
                params.put("payTypeId", payId);               //支付方式ID (String;select from table-GetpayType)
                params.put("shoppingCartList", selectProduct);  //需要结算的商品信息
                params.put("couponItemId", couponid);                     //优惠券Id,未使用优惠券传0
                params.put("OrderFrom", "Android");          //订单来源
                params.put("Remark", et_note.getText().toString());                          //买家留言
                // Drops the first character of the deduction row, which must hold the money sign
                // and a number. After the reply this is zhekouTotal in the zero case, or zongjia
                // once the exchange dialog has set it there.
                params.put("pledge", tv_jinyuan_discount.getText().toString().substring(1));     //设置金元抵扣

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                // Gson turns the whole map, selectProduct included, into one JSON string sent as
                // the single form field addorderdetail.
                param.add(new BasicNameValuePair("addorderdetail", new Gson().toJson(params)));
                System.out.println(param);
                GetData.doPost(handler, httpUrl, param, 1);
            }
        }).start();
    }

    /**
     * The handler is created on the main thread, so handleMessage runs there and may touch views.
     * Every message, including unknown codes, ends with cancelProgress.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {


            switch (msg.what) {
                case R.id.msgResultSuccess:
                    resultSuccess(msg);
                    break;
                case R.id.msgNetNotConnected:
                    toast.showToast(getString(R.string.msg_net_not_connected));
                    break;
                case R.id.msgTimeOut:
                    toast.showToast(getString(R.string.msg_timeout));
                    break;
                case R.id.msgResultFailure:
                    toast.showToast(getString(R.string.msg_load_data_failure));
                    break;
                case R.id.msgServerError:
                    toast.showToast(getString(R.string.msg_server_error));
                    break;
                case R.id.msgloadDetail:
                    resultDetail(msg);
                    break;
                default:
                    break;
            }
            cancelProgress();

        }

        // Handles the order-information reply. If the check passes, it parses Info and refills the
        // screen; otherwise it shows the load-failure toast. It logs the same analytics event as
        // resultSuccess.
        private void resultDetail(Message msg) {
            MobclickAgent.onEvent(ShoppingAddOrderActivity.this, "SubmitOrders");
            String mString = msg.obj.toString();
            if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingAddOrderActivity.this, mString)) {
                JsonMap<String, Object> map = JsonParseHelper.getJsonMap_JsonMap(mString, "Info");
                ShoppingAddOrderActivity.this.flushDefInfo(map);
            } else {
                ShoppingAddOrderActivity.this.toast
                        .showToast(ShoppingAddOrderActivity.this.getString(R.string.msg_load_data_failure));
            }
        }

        // A passing reply with a non-null Info map moves to the commit screen; any other reply
        // leaves the screen as it is.
        private void resultSuccess(Message msg) {
            MobclickAgent.onEvent(ShoppingAddOrderActivity.this, "SubmitOrders");
            String mString = msg.obj.toString();
            if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingAddOrderActivity.this, mString)) {
                JsonMap<String, Object> map = JsonParseHelper.getJsonMap_JsonMap(mString, "Info");
                if (map != null) {
                    ShoppingAddOrderActivity.this.goCommited(
                            map.getStringNoNull("OrderNum"),
                            map.getStringNoNull("ActualPayPrice"),
                            map.getStringNoNull("PayTypeName"));
                }
            }
        }

    };
    /**
     * Handles replies to GetDataQueue requests, chosen by entity.what. A failed entity shows a
     * network error, and every reply ends with cancelProgress.
     */
    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {

        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            if (entity.isOk()) {
                JsonMap<String, Object> map = null;
                List<JsonMap<String, Object>> list = null;
                if (what_tijiao == entity.what) {
                    if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingAddOrderActivity.this, entity.getInfo())) {
                        list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        // An empty Info list counts as a network error and nothing is committed;
                        // otherwise only the first element is used.
                        if (list.size() == 0)
                            ShowGetDataError.showNetError(ShoppingAddOrderActivity.this);
                        else {
                            map = list.get(0);
                            goCommited(map.getStringNoNull("OrderNum")
                                    , map.getStringNoNull("ActualPayPrice")
                                    , map.getStringNoNull("PayTypeName"));
                        }
                    }
                } else if (what_getdefinfo == entity.what) {
                    if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingAddOrderActivity.this, entity.getInfo())) {
                        map = JsonParseHelper.getJsonMap_JsonMap(entity.getInfo(), "Info");
                        flushDefInfo(map);
                    }
                } else if (what_cancelcoupon == entity.what) {
                    if (ShowGetDataError.isOkAndCodeIsNot1(ShoppingAddOrderActivity.this, entity.getInfo())) {
                        list = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        // Only a non-empty list resets the coupon; otherwise the coupon stays
                        // applied and flog stays 1.
                        if (list.size() > 0)
                            flushJieSuanqingdan(list.get(0));
                    }
                } else if (what_peisong == entity.what) {
                    if (ShowGetDataError.isCodeIsNot1(ShoppingAddOrderActivity.this, entity.getInfo())) {
                        data_zhifu = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                    }
                }
            } else {
                ShowGetDataError.showNetError(ShoppingAddOrderActivity.this);
            }
            cancelProgress();
        }
    };


    /**
     * Posts the account and selection as a JSON field named addorder on a worker thread. This
     * request uses doPost1, while submission uses doPost.
     */
    private void getData_getDefInfo() {
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String httpUrl = "http://service.orders.example/ShoppingCartWebService.asmx/AddOrderInformation";
                Map<String, Object> params = new HashMap<String, Object>();//请求参数 name就是用户账号手机号
                params.put("userAccount", MyActivity.sp.getString("name", ""));
                params.put("ShoppingCartList", selectProduct);
                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("addorder", new Gson().toJson(params)));
                System.out.println(param);

                GetData.doPost1(handler, httpUrl, param, 1);
            }
        }).start();
    }

    /**
     * With flog 0, it opens CouponsActivity with the selection as JSON under msg2 and waits on
     * request code 3. With flog 1, it asks the server to cancel the coupon, and callBack's
     * what_cancelcoupon branch then resets the rows. No other flog value is ever set.
     */
    public void coupon(View v) {
        if (flog == 0) {
            JsonMapOrListJsonMap2JsonUtil<String, Object> util = new JsonMapOrListJsonMap2JsonUtil<String, Object>();
            Intent intent = new Intent(ShoppingAddOrderActivity.this, CouponsActivity.class);
            intent.putExtra("msg2", util.listJsonMap2Json(selectProduct));
            startActivityForResult(intent, 3);
        } else if (flog == 1) {
            Map<String, Object> params = new HashMap<String, Object>();
            // Params_key is fixed to "addorder", the same field name that getData_getDefInfo uses.
            params.put("Params_key", "addorder");// 固定传值
            params.put("userAccount", MyActivity.sp.getString("name", ""));
            params.put("ShoppingCartList", selectProduct);
            GetDataQueue queue = new GetDataQueue();
            queue.setActionName("/ShoppingCartWebService.asmx/CancelCheckUseCoupon");
            queue.setCallBack(callBack);
            queue.setWhat(what_cancelcoupon);
            queue.setParamsNoJson(params);
            getDataUtil.getData(queue);
        }

    }

    /**
     * The parameters shadow the fields of the same name, and only the count is shown, as
     * tv_price's text. Touching outside does not close the dialog, but Back does.
     */
    public void exchangeDialog(final String str_userInfoPointCount, final String str_deductionRatio) {

        dialogpay = new Dialog(this, R.style.loginDialogTheme);
        dialogpay.setCanceledOnTouchOutside(false);
        dialogpay.setCancelable(true);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_exchange_jinyuan_num, null);
        et_password = (EditText) view.findViewById(R.id.pay_et_pwd);
        tv_price = (TextView) view.findViewById(R.id.pay_tv_price);
        tv_close = (TextView) view.findViewById(R.id.pay_tv_close);
        bt_confirm = (Button) view.findViewById(R.id.bt_confirm);

        dialogpay.setContentView(view);

        tv_price.setText(str_userInfoPointCount);

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_password = et_password.getText().toString();
                // Empty input closes the dialog with no change; any other text goes to
                // exchangeJinyuan as the amount.
                if ("".equals(str_password))
                    dialogpay.cancel();
                else exchangeJinyuan(str_password);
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
     * Converts the typed amount into money off, and the amount must not exceed the point count. In
     * the non-zero case money = amount × ratio, capped by goods + freight − activity − coupon. For
     * example, amount 50 at ratio 0.1 gives 5.00; with 100, 8, 5 and 10 the cap is 93, payable
     * becomes 88.00, and a count of 120 shows 70.00 left. Non-numeric input throws
     * NumberFormatException.
     */
    private void exchangeJinyuan(String str_password) {
        Double double_jinyuan_discount = Double.parseDouble(str_password);
        Double double_deductionRatio = Double.parseDouble(str_deductionRatio);
        Double double_userInfoPointCount = Double.parseDouble(str_userInfoPointCount);
        Double double_qian_shanpin = Double.parseDouble(tv_qian_shangpin.getText().toString().substring(1));
        Double double_qian_yunfei = Double.parseDouble(tv_qian_yunfei.getText().toString().substring(1));
        Double double_qian_fanxian = Double.parseDouble(tv_qian_fanxian.getText().toString().substring(1));
        Double double_privilege_discount = Double.parseDouble(tv_privilege_discount.getText().toString().substring(1));
        Double double_userInfoPointCoun_max = double_qian_shanpin
                + double_qian_yunfei - double_qian_fanxian - double_privilege_discount;
        if (double_jinyuan_discount <= double_userInfoPointCount) {
            // In the zero case the deduction row is set to zongjia unformatted, the payable rows
            // do not change, and the dialog stays open.
            if (fmt.format(ageRebatePrice).equals("0.00") && fmt.format(percent).equals("0.00")) {
                tv_jinyuan_discount.setText(getString(R.string.money_sign) + zongjia);
            } else {
                Double jinyuan2money = double_jinyuan_discount * double_deductionRatio;
                // Above the cap only a toast shows, and the dialog stays open for another amount.
                if (jinyuan2money > double_userInfoPointCoun_max) {
                    toast.showToast(getString(R.string.user_jinyuan_discount_toast_error));
                } else {
                    Double zonge = double_qian_shanpin + double_qian_yunfei
                            - (jinyuan2money) - double_qian_fanxian - double_privilege_discount;
                    String str_userInfoJinyuanCount = fmt.format(double_userInfoPointCount - Double.parseDouble(str_password));
                    tv_jinyuan.setText(getString(R.string.shopping_allorder_item_son_tv_jinyuantext) + str_userInfoJinyuanCount);
                    tv_jinyuan_discount.setText(getString(R.string.money_sign) + fmt.format(jinyuan2money));
                    tv_qian_yingfuzonge.setText(getString(R.string.money_sign) + fmt.format(zonge));
                    tv_qian_yingfujine.setText(getString(R.string.money_sign) + fmt.format(zonge));
                    dialogpay.cancel();
                }
            }
        } else {
            toast.showToast(getString(R.string.user_jinyuan_discount_toast));
        }
    }

}
