/*
 * Lets the user pick a coupon for the products chosen at checkout and returns the resulting price
 * to the caller. onCreate parses the product list passed as JSON under "msg2" and requests the
 * user's coupons; the reply fills a list whose icon clicks open a confirm dialog. Confirming sends
 * the product list and coupon id to CheckUseCoupon. One callback serves both requests, told apart
 * by the what tag. A non-empty price in that reply ends the activity, and the overridden finish
 * writes price, discount and coupon id back as the result.
 */
package so.shanku.zhongzi.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ImageView;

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
import so.shanku.zhongzi.adapter.UserIntegralExchangeListAdapter;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

public class CouponsActivity extends AymActivity {

    @ViewInject(id = R.id.u_i_exchange_show)
    private MyLoadMoreListView u_i_exchange_show;
    private BaseAdapter adapter_shopping_exchange_show;
    private List<JsonMap<String,Object>> data_shopping_exchange_list;
    private List<JsonMap<String,Object>> selectProduct;
    /**
     * Results returned by finish. They stay null until a CheckUseCoupon reply carries a non-empty
     * ActualPayPrice, except couponid, which is set as soon as an icon is tapped.
     */
    String ActualPayPrice = null;
    String coupon = null;
    String couponid = null;
    private String selectProJson;

    /**
     * Tags that route replies in onLoaded: 1 for the coupon list, 2 for the coupon check.
     */
    private final int
            what_huoqujihe = 1,
            what_tijiao = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_integral_exchange);
        initActivityTitle(R.string.user_favorable_gathers,true);
        selectProJson = getIntent().getStringExtra("msg2");
        selectProduct = JsonParseHelper.getList_JsonMap(selectProJson);
        // Unregistering throws if the receiver was never registered; the exception is swallowed so
        // the page still opens.
        try {
            unregisterReceiver(goShoppingCartBroadcastReceiver);
        } catch (Exception e) {}

        getData_getDefInfo();
    }

    /**点击图标优惠券弹出的框的数据交换*/

    private UserIntegralExchangeListAdapter.IVClickListenter clickListener =
            new UserIntegralExchangeListAdapter.IVClickListenter() {
                @Override
                public void sendData(int position, ImageView iv) {
                    try {
                        // The position indexes the list last handed to the adapter; any exception,
                        // such as an index out of range, is printed and no dialog opens.
                        couponid = data_shopping_exchange_list.get(position).getStringNoNull("Id");
                        exchange_show(couponid, iv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    public void exchange_show(final String id, final ImageView iv){
        android.app.AlertDialog.Builder builder =new android.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.shopping_prompt);
        builder.setMessage(R.string.s_y_i_tv_confirm_youhuiquan);
        // The positive slot carries the Cancel label and only resets the icon to unchecked; no
        // request is sent.
        builder.setPositiveButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                iv.setImageResource(R.drawable.order_coupon_nocheck);
            }
        });
        // The Ensure button marks the icon checked before any reply arrives, then posts the whole
        // selected product list with the chosen coupon id.
        builder.setNegativeButton(R.string.Ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                iv.setImageResource(R.drawable.order_coupon_checked);
                Map<String,Object> params = new HashMap<>();
                params.put("Params_key","addorder");
                params.put("userAccount",sp.getString("name",""));
                params.put("ShoppingCartList",selectProduct);
                params.put("couponItemId",id);

                GetDataQueue queue = new GetDataQueue();
                queue.setActionName("/ShoppingCartWebService.asmx/CheckUseCoupon");
                queue.setCallBack(callBack);
                queue.setParamsNoJson(params);
                queue.setWhat(what_tijiao);
                getDataUtil.getData(queue);
            }
        });
        builder.show();
    }

    private void setAdatper_exchange_show(List<JsonMap<String,Object>> data_shopping_exchange_list){
        // Kept so click positions can be mapped back to coupon rows; each call builds a new
        // adapter instead of appending.
        this.data_shopping_exchange_list = data_shopping_exchange_list;
        adapter_shopping_exchange_show
                = new UserIntegralExchangeListAdapter(
                this,
                this.data_shopping_exchange_list,
                R.layout.item_shopping_rivilege_list,
                new String[]{"DiscountMoney","ApplyTypeName","StrValidateStart","StrValidateEnd"},
                new int[]{R.id.u_i_tv_coupon_discountmoney,R.id.u_i_tv_coupon_applytypename,
                        R.id.u_i_e_tv_start_time,R.id.u_i_e_tv_end_time},
                0,
                clickListener);
        u_i_exchange_show.setAdapter(adapter_shopping_exchange_show);
    }

    private void getData_getDefInfo(){
        Map<String,Object> params = new HashMap<>();
        params.put("Params_key","couponItem");
        params.put("userName",sp.getString("name",""));

        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/UserWebService.asmx/SelectCouponItem");
        queue.setCallBack(callBack);
        queue.setWhat(what_huoqujihe);
        queue.setParamsNoJson(params);
        getDataUtil.getData(queue);
    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            if (entity.isOk()){
                if (what_huoqujihe == entity.what){
                    // The coupon list is shown without the reply-code check applied to the coupon
                    // check.
                    setAdatper_exchange_show(JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(),"Info"));
                }else if (what_tijiao == entity.what){
                    if (ShowGetDataError.isOkAndCodeIsNot1(CouponsActivity.this,entity.getInfo())){
                        List<JsonMap<String,Object>> infos = JsonParseHelper.getJsonMap_List_JsonMap(entity.getInfo(), "Info");
                        // Only the first Info row is read; an empty ActualPayPrice leaves the page
                        // open with nothing shown.
                        if (infos.size() > 0) {
                            JsonMap<String, Object> info = infos.get(0);
                            if (!"".equals(info.getStringNoNull("ActualPayPrice"))) {
                                ActualPayPrice = info.getStringNoNull("ActualPayPrice");
                                coupon = info.getStringNoNull("CouponDiscountMoney");
                                finish();
                            }
                        }
                    }
                }
            }else{
                // Transport failures of either request show the network prompt, while a failed
                // code check on the coupon check ends silently here.
                ShowGetDataError.showNetError(CouponsActivity.this);
            }
        }
    };

    @Override
    public void finish() {
        // Reuses the launching intent, so its msg2 product JSON is replaced by the coupon
        // discount. Every exit, including the back key, returns RESULT_OK, with null extras when
        // no check succeeded.
        Intent intent = getIntent();
        intent.putExtra("msg1", this.ActualPayPrice);
        intent.putExtra("msg2", this.coupon);
        intent.putExtra("msg3", couponid);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
