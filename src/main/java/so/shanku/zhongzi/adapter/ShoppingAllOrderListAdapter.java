/*
 * Lists shop orders. The superclass builds each row, and getView then formats RealTotal and sets
 * the evaluate and buy-again buttons from the order status and IsShop. It also fills a nested
 * non-scrolling list with the order's detail lines, parsed from the OrderdetailList JSON string.
 * Tapping the row or any detail line opens ShoppingOrderDetailActivity with OrderNum as msg1.
 * Button taps are forwarded to OnClickCallBack, which only the third constructor sets; with the
 * other constructors the buttons do nothing on click.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.util.json.JsonParseHelper;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.activity.ShoppingOrderDetailActivity;
import so.shanku.zhongzi.view.ListViewNoScroll;

/**
 * 描述:商城订单list adapter
 */
public class ShoppingAllOrderListAdapter extends HasClickAdapter {

    private List<JsonMap<String, Object>> data;
    private Context context;
    /**
     * Stays null unless the third constructor is used; the click handlers check for that.
     */
    private OnClickCallBack callBack;

    public ShoppingAllOrderListAdapter(Context context,
                                       List<? extends Map<String, ?>> data, int resource,
                                       String[] from, int[] to, int defaultImgResource, int resId,
                                       HasClickAdapter.ItemOneViewClickListener clickListener
    ) {
        // resId and clickListener go only to the superclass; this class does not keep them.
        super(context, data, resource, from, to, defaultImgResource, resId,
                clickListener);
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = context;
    }

    public ShoppingAllOrderListAdapter(Context context,
                                       List<? extends Map<String, ?>> data, int resource, String from[],
                                       int to[], int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.context = context;
        this.data = (List<JsonMap<String, Object>>) data;
    }

    public ShoppingAllOrderListAdapter(Context context,
                                       List<? extends Map<String, ?>> data, int resource, String from[],
                                       int to[], int defaultImgResource, OnClickCallBack callBack) {
        super(context, data, resource, from, to, defaultImgResource);
        this.context = context;
        this.data = (List<JsonMap<String, Object>>) data;
        this.callBack = callBack;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        LinearLayout ll_order_item = (LinearLayout) v.findViewById(R.id.ll_order_item);
        TextView tv_realtotal = (TextView) v.findViewById(R.id.i_s_o_tv_realtotal);
        // Example: "88.5" is shown as "88.50". An empty or non-numeric RealTotal makes
        // Double.valueOf throw NumberFormatException.
        tv_realtotal.setText(new DecimalFormat("0.00").format(Double.valueOf(data.get(position).getStringNoNull("RealTotal"))));

        ll_order_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,ShoppingOrderDetailActivity.class);
                intent.putExtra("msg1",data.get(position).getString("OrderNum"));
                context.startActivity(intent);
            }
        });
        Button btn_pingjia = (Button) v.findViewById(R.id.i_s_o_btn_pingjia);
        Button btn_buyagain = (Button) v.findViewById(R.id.i_s_o_btn_buyagain);

        // The status must be an integer string; an empty or non-numeric value makes parseInt throw
        // NumberFormatException.
        int strOrderStatusId = Integer.parseInt(data.get(position).getStringNoNull("StrOrderStatusId"));
        // parseBoolean gives true only for "true", ignoring case; anything else, including empty,
        // gives false.
        boolean IsShop = Boolean.parseBoolean(data.get(position).getStringNoNull("IsShop"));

        // Combined with the next check, only statuses 1 and 4 end up showing the evaluate button.
        // Statuses 2 and 5 are first shown, then hidden, and every other status is hidden.
        if (1==strOrderStatusId||2==strOrderStatusId||4==strOrderStatusId||5==strOrderStatusId){
            btn_pingjia.setVisibility(View.VISIBLE);
        }else {
            btn_pingjia.setVisibility(View.GONE);
        }
        if (2==strOrderStatusId||5==strOrderStatusId){
            btn_pingjia.setVisibility(View.GONE);
        }

        if (IsShop) {
            btn_buyagain.setVisibility(View.VISIBLE);
        } else {
            btn_buyagain.setVisibility(View.GONE);
        }

        // Listeners are attached again on each bind so they capture the current position. The
        // callback receives the whole list plus that index.
        btn_pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null)
                    callBack.onClickBtn(data, position);
            }
        });
        btn_buyagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null)
                    callBack.onClickBtnBuyAgain(data, position);
            }
        });

        // The detail lines arrive as a JSON string and are parsed again on every bind.
        String jsonStr = data.get(position).getStringNoNull("OrderdetailList");
        ListViewNoScroll lvns = (ListViewNoScroll) v.findViewById(R.id.i_s_o_lmlv_order_son);
        List<JsonMap<String, Object>> sonData = JsonParseHelper.getList_JsonMap(jsonStr);
        // Path, ProductName, Amount and FactPrice are bound to the picture, name, amount and price
        // views; 0 is the default image.
        BaseAdapter adapter_sonList = new ShoppingSonOrderListAdapter(context, sonData,
                R.layout.item_shopping_order_son_order, new String[]{"Path",
                "ProductName", "Amount", "FactPrice",},
                new int[]{R.id.i_s_o_aiv_pic_son,
                        R.id.i_s_o_tv_productname_son, R.id.i_s_o_tv_amount_son,
                        R.id.i_s_o_tv_factprice_son,}, 0);

        lvns.setAdapter(adapter_sonList);

        lvns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                Intent intent=new Intent(context,ShoppingOrderDetailActivity.class);
                intent.putExtra("msg1",data.get(position).getString("OrderNum"));
                context.startActivity(intent);
            }
        });
        return v;
    }

    /**
     * Receives the evaluate tap through onClickBtn and the buy-again tap through
     * onClickBtnBuyAgain. Each gets the adapter's list and the tapped row's index.
     */
    public interface OnClickCallBack {
        void onClickBtn(List<JsonMap<String, Object>> data, int position);

        void onClickBtnBuyAgain(List<JsonMap<String, Object>> data, int position);
    }
}
