/*
 * Shows the signed-in user's orders filtered by the "flag" extra, pages through them with a
 * load-more list, and drives each order's action button. getData_orderList posts a paged query,
 * and the shared callBack hands the "Info" rows to setAdatper_orderlist. That method relabels the
 * rows through Data_Num2CN and either builds a fresh adapter or appends to the current one. The
 * same callBack also handles the buy-again reply, telling the two requests apart by their what
 * codes. Confirming receipt goes through a separate request and then reloads the list with type 3.
 */
package so.shanku.zhongzi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import aym.util.getservicesdata.GetServicesDataQueue;
import aym.util.getservicesdata.GetServicesDataUtil;
import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;
import aym.view.toast.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import so.shanku.zhongzi.AymActivity;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.adapter.ShoppingAllOrderListAdapter;
import so.shanku.zhongzi.util.AboutAlipay;
import so.shanku.zhongzi.util.getdata.GetDataQueue;
import so.shanku.zhongzi.util.getdata.ShowGetDataError;
import so.shanku.zhongzi.view.MyLoadMoreListView;

public class MyOrderActivity extends AymActivity {
    /**
     * Built only on a first-page load; later pages add rows to data_orderlist and call
     * notifyDataSetChanged on this adapter.
     */
    private BaseAdapter adapter_orderlist;
    private List<JsonMap<String, Object>> data_orderlist;
    @ViewInject(id = R.id.myorder_lmlv_myorderlist, itemClick = "myOrderItemClick")
    private MyLoadMoreListView lmlv_myorderList;
    /**
     * Request codes that let the shared callBack tell a list load apart from a buy-again request.
     */
    private final int what_callBack = 1;
    private final int what_buyAgain = 3;  //再次购买
    private ShoppingAllOrderListAdapter.OnClickCallBack orderButtonCallBack;
    /**
     * Created anew on each button click in onClickBtn. onActivityResult reports the payment result
     * through the instance from the most recent click.
     */
    private AboutAlipay aboutAlipay;
    private int type;
    /**
     * Set after a successful receipt confirmation, so an empty reload then closes the screen
     * instead of showing an empty list.
     */
    private boolean confirmGoodsFlag;//确认收货是 没有了数据 那就要结束了 调整界面
    /**
     * Written only by the buy-again button and read by buyAgain. The orderNum locals inside
     * onClickBtn and goconfing are separate and do not touch it.
     */
    private String orderNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        // Flags "2" to "5" map to query types 1 to 4 and set a matching title. Any other flag
        // leaves type at 0 and sets no title.
        String flag = getIntent().getStringExtra("flag");
        if ("2".equals(flag)) {
            initActivityTitle(R.string.user_tv_daifukuan, true);
            type = 1;
        }
        if ("3".equals(flag)) {
            initActivityTitle(R.string.user_tv_daifahuo, true);
            type = 2;
        }
        if ("4".equals(flag)) {
            initActivityTitle(R.string.user_tv_yifahuo, true);
            type = 3;
        }
        if ("5".equals(flag)) {
            initActivityTitle(R.string.user_tv_shenqingtuihuo, true);
            type = 4;
        }
        // The list calls loadMoreDataListener as the user scrolls, which fetches the next page
        // without clearing the rows already shown.
        lmlv_myorderList.setAutoLoadMore(true);
        lmlv_myorderList.openAutoCorrectCurrentPage(10);
        lmlv_myorderList.setLoadMoreDataListener(loadMoreDataListener);
        orderButtonCallBack = new ShoppingAllOrderListAdapter.OnClickCallBack() {
            @Override
            public void onClickBtn(List<JsonMap<String, Object>> data, int position) {
                aboutAlipay = new AboutAlipay(MyOrderActivity.this);
                // The order status must be a numeric string, because Integer.parseInt throws on
                // anything else.
                int strOrderStatusId = Integer.parseInt(data.get(position)
                        .getStringNoNull("StrOrderStatusId"));
                String payTypeId = data.get(position).getStringNoNull("PayTypeId");
                String payStatusId = data.get(position).getStringNoNull("PayStatusId");
                String orderNum = data.get(position).getStringNoNull("OrderNum");
                String realTotal = data.get(position).getStringNoNull("RealTotal");
                switch (strOrderStatusId) {
                    case 1:
                        // Payment is offered only when the order status is 1 and PayStatusId is
                        // "1". PayTypeId "1" goes to the mobile secure pay flow with the order's
                        // product list, "4" opens a pay dialog, and "5" starts the UnionPay flow;
                        // other pay types do nothing.
                        if ("1".equals(payStatusId)) {
                            if ("1".equals(payTypeId)) {//支付宝
                                aboutAlipay.usedMobileSecurePay(orderNum,
                                        aboutAlipay.get_proList(data, position),
                                        Double.parseDouble(realTotal));
                            } else if ("4".equals(payTypeId)) {
                                aboutAlipay.payDialog(MyOrderActivity.this, realTotal, orderNum);
                            } else if ("5".equals(payTypeId)) {
                                aboutAlipay.goUnionpay(orderNum, realTotal);
                            }
                        }
                        break;
                    // Status 4 is the only other status with an action: confirming that the goods
                    // arrived.
                    case 4: //确认收货
                        goconfing(MyOrderActivity.this, orderNum);
                        break;
                    default:
                        break;
                }
            }

            // Posts the order number to the update service, using ShoppingAllOrderListActivity's
            // static getDataUtil rather than this activity's own. On a successful reply it shows
            // the server's Msg and reloads the list with type 3.
            public void goconfing(Context context, String ordernumber) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Params_key", "OrderNum");
                params.put("orderNum", ordernumber);
                GetDataQueue queue = new GetDataQueue();
                queue.setActionName("/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum");
                queue.setParamsNoJson(params);
                queue.setCallBack(new GetServicesDataUtil.IGetServicesDataCallBack() {
                    @Override
                    public void onLoaded(GetServicesDataQueue entity) {
                        if (entity.isOk()) {
                            if (ShowGetDataError.isOkAndCodeIsNot1(context,
                                    entity.getInfo())) {
                                Toast.makeText(context,
                                        JsonParseHelper.getAttribute(
                                                entity.getInfo(), new String[]{"Msg"}),
                                        0).show();
                                // The flag must be set before the reload so that
                                // setAdatper_orderlist can finish the activity if nothing is left.
                                confirmGoodsFlag = true;
                                getData_orderList(true, 3);
                            }
                        } else {
                            ShowGetDataError.showNetError(context);
                        }
                    }
                });
                ShoppingAllOrderListActivity.getDataUtil.getData(queue);
            }

            @Override
            public void onClickBtnBuyAgain(List<JsonMap<String, Object>> data, int position) {
                // Copies the order number into the field, because buyAgain takes no arguments and
                // reads the field.
                JsonMap<String, Object> map = data.get(position);
                orderNum = map.get("OrderNum").toString();
                buyAgain();//再次购买
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume clears the list and reloads from the first page, so changes made in the
        // detail or payment screens appear on return.
        getData_orderList(true, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent is reported as a failed payment. Otherwise the UnionPay
        // "pay_result" extra decides, and only a case-insensitive "success" counts as paid.
        if (data == null) {
            aboutAlipay.payfailure();
        } else {
            // 银联支付返回结果
            data.getExtras();
            String result = data.getExtras().getString("pay_result");
            if (result.equalsIgnoreCase("success")) {
                aboutAlipay.payIsSuccess(data);
            } else {
                aboutAlipay.payfailure();
            }
        }
    }

    private void setAdatper_orderlist(List<JsonMap<String, Object>> data) {
        // An empty reply after a receipt confirmation closes the screen. Otherwise a current page
        // of 0 means a first load, so a new adapter replaces the old one. Any other page appends
        // rows to data_orderlist, which a first-page load must already have set.
        if (confirmGoodsFlag && data.size() == 0) {
            finish();
        } else if (lmlv_myorderList.getCurrentPage() == 0) {
            data_orderlist = Data_Num2CN(data);
            // Binds five keys to five views in order. StrOrderStatusCN, the label that Data_Num2CN
            // adds, goes on the action button.
            adapter_orderlist = new ShoppingAllOrderListAdapter(this,
                    data_orderlist,
                    R.layout.item_shopping_order_all_order1,
                    new String[]{"OrderNum", "StrOrderStatus", "RealTotal",
                            "StrCreateTime", "StrOrderStatusCN"},
                    new int[]{R.id.i_s_o_tv_vendorname, R.id.i_s_o_tv_orderstatus,
                            R.id.i_s_o_a_o_tv_money, R.id.i_s_o_a_o_tv_time,
                            R.id.i_s_o_btn_pingjia}, 0, orderButtonCallBack);
            lmlv_myorderList.setAdapter(adapter_orderlist);
        } else {
            data_orderlist.addAll(Data_Num2CN(data));
            adapter_orderlist.notifyDataSetChanged();
        }
    }

    /**
     * Adds a StrOrderStatusCN label to each row in place and returns the same map objects in a new
     * list. For example, status 2 gets the refund label and status 4 the confirm label. Status 1
     * gets the pay label only when PayStatusId parses to 1, and otherwise gets no label. Status 3
     * and any other value fall to the undefined label.
     */
    public List<JsonMap<String, Object>> Data_Num2CN(List<JsonMap<String, Object>> data) {
        ArrayList<JsonMap<String, Object>> data_orderlist_CN =
                new ArrayList<JsonMap<String, Object>>();
        for (int i = 0; i < data.size(); i++) {
            JsonMap<String, Object> jsonMap = data.get(i);
            switch (Integer.parseInt(jsonMap.get("StrOrderStatusId").toString())) {
                case 1:
                    if (Integer.parseInt(jsonMap.get("PayStatusId").toString()) == 1) {
                        jsonMap.put("StrOrderStatusCN", getString(R.string.go_pay));
                    }
                    break;
                case 2:
                    jsonMap.put("StrOrderStatusCN", getString(R.string.to_apply_for_a_refund));
                    break;
                case 4:
                    jsonMap.put("StrOrderStatusCN", getString(R.string.confirm_the_goods));
                    break;
                case 5:
                    jsonMap.put("StrOrderStatusCN", getString(R.string.to_apply_for_a_refund_goods));
                    break;
                default:
                    jsonMap.put("StrOrderStatusCN", getString(R.string.undefined));
                    break;
            }
            data_orderlist_CN.add(jsonMap);
        }

        return data_orderlist_CN;
    }

    /**
     * 点击列表item
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    public void myOrderItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShoppingOrderDetailActivity.class);
        // The position indexes data_orderlist directly, and the order number reaches the detail
        // screen under the "msg1" extra.
        intent.putExtra("msg1", data_orderlist.get(position).getString("OrderNum"));
        startActivity(intent);
    }

    private GetServicesDataUtil.IGetServicesDataCallBack callBack
            = new GetServicesDataUtil.IGetServicesDataCallBack() {
        @Override
        public void onLoaded(GetServicesDataQueue entity) {
            // A transport failure and a failed server check both tell the list that loading
            // failed, and this happens for buy-again requests too.
            if (entity.isOk()) {
                if (ShowGetDataError.isOK(MyOrderActivity.this,
                        entity.getInfo())) {
                    if (entity.what == what_callBack) {
                        setAdatper_orderlist(JsonParseHelper.
                                getJsonMap_List_JsonMap(entity.getInfo(), "Info"));
                    } else if (entity.what == what_buyAgain) {
                        goShoppingCart();
                    }
                } else {
                    lmlv_myorderList.loadDataError();
                }
            } else {
                lmlv_myorderList.loadDataError();
                ShowGetDataError.showNetError(MyOrderActivity.this);
            }
        }
    };

    /**
     * Passing true drops the adapter and rows so the next reply rebuilds them. The page number
     * comes from the list's getNextPage, and the page size from the list itself.
     */
    private void getData_orderList(boolean chearAllData, int type) {
        if (chearAllData) {
            lmlv_myorderList.setAdapter(null);
            adapter_orderlist = null;
            data_orderlist = null;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "orderCreateTime");
        params.put("userName", sp.getString("name", ""));
        params.put("currentPage", lmlv_myorderList.getNextPage());
        params.put("pageSize", lmlv_myorderList.getPageSize());
        params.put("type", type);
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ShoppingCartWebService.asmx/GetOrderByCreateTime");
        queue.setCallBack(callBack);
        queue.setWhat(what_callBack);
        // "num" is added before the map is given to the queue, so it is sent along with the other
        // parameters.
        params.put("num", "1");
        queue.setParamsNoJson(params);
        getDataUtil.getData(queue);
    }

    /* 再次购买方法 */
    private void buyAgain() {
        // Sends the stored order number to the add-to-cart service. The callBack reacts to the
        // what_buyAgain reply by switching to the shopping cart.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Params_key", "addorder");
        params.put("orderNum", orderNum);
        GetDataQueue queue = new GetDataQueue();
        queue.setActionName("/ShoppingCartWebService.asmx/AddOederShoppingCart");
        queue.setCallBack(callBack);
        queue.setWhat(what_buyAgain);
        queue.setParamsNoJson(params);
        getDataUtil.getData(queue);
    }

    /**
     * 切换到购物车页面
     */
    public void goShoppingCart() {
        // Tab index 2 of the main TabHost; the broadcast action name must match the receiver
        // registered for it.
        getMyApplication().getMain().getTabHost().setCurrentTab(2);
        Intent intent = new Intent("GoShoppingCartBroadcastReceiver");
        sendBroadcast(intent);
    }

    private MyLoadMoreListView.LoadMoreDataListener loadMoreDataListener = new MyLoadMoreListView.LoadMoreDataListener() {
        @Override
        public void loadMore() {
            // Uses the type chosen in onCreate and keeps the existing rows, so the reply is
            // appended.
            getData_orderList(false, type);
        }
    };
}
