/*
 * Fills rows whose layout holds alternative price sections plus an area icon. After the base
 * binding, getView reads ProductArea, shows one section with its price text and icon, and hides
 * the others. The view fields are reassigned on every getView call, so they point only at the row
 * bound last and are not per-row state. getCount follows the list size, while getItem and
 * getItemId both return the position itself rather than the row map.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;

public class GiveAdapter extends HasClickAdapter {
    private List<JsonMap<String, Object>> data;
    private TextView title;
    String productArea = "";
    private TextView exchange_price;
    private TextView exchange_gold_money;
    private TextView give_gold_money;
    private TextView spend_price;
    private TextView spend_numerical;
    private LinearLayout exchange;
    private LinearLayout give;
    private LinearLayout numerical;

    public GiveAdapter(Context context,
                       List<? extends Map<String, ?>> data, int resource, String[] from,
                       int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        // The list is kept through an unchecked cast, so every element must be a JsonMap or the
        // reads in getView throw ClassCastException.
        this.data = (List<JsonMap<String, Object>>)data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the row's map; callers wanting the row
        // must read it from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ImageView iv_productArea = (ImageView) v.findViewById(R.id.img_give_spend);
        // These fields are overwritten for each row, so reading them outside getView gives the
        // views of whichever row was bound most recently.
        title = (TextView) v.findViewById(R.id.give_tv_title);
        numerical = (LinearLayout) v.findViewById(R.id.ll_numerical);
        spend_price = (TextView) v.findViewById(R.id.spend_tv_price);
        spend_numerical = (TextView) v.findViewById(R.id.spend_tv_numerical);
        give = (LinearLayout) v.findViewById(R.id.ll_give);
        give_gold_money = (TextView) v.findViewById(R.id.give_tv_gold_money);
        exchange = (LinearLayout) v.findViewById(R.id.ll_exchange);
        exchange_price = (TextView) v.findViewById(R.id.exchange_tv_price);
        exchange_gold_money = (TextView) v.findViewById(R.id.exchange_tv_gold_money);

        title.setText(data.get(position).getStringNoNull("Title"));
        productArea = data.get(position).getStringNoNull("ProductArea");
        // Only the exact strings "消费区", "换购区" and "赠送区" match. Any other area leaves the row's
        // sections, icon and prices as the base binding left them. Each area shows its own section
        // again, as a recycled row may come from another area.
        if (productArea.equals("消费区")){
            exchange.setVisibility(View.GONE);
            numerical.setVisibility(View.GONE);
            give.setVisibility(View.GONE);
            // This branch shows only the plain price. The ll_numerical section is hidden in all
            // three branches and never shown here.
            spend_price.setVisibility(View.VISIBLE);
            spend_price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("Price")));
            iv_productArea.setImageResource(R.drawable.spending);
        }else if (productArea.equals("换购区")){
            give.setVisibility(View.GONE);
            numerical.setVisibility(View.GONE);
            spend_price.setVisibility(View.GONE);
            exchange.setVisibility(View.VISIBLE);
            // The trailing "  +" joins the cash price to the 金元 amount in the next view, so the
            // two read as one sum.
            exchange_price.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("Price")) + "  +");
            exchange_gold_money.setText("金元" + StringUtil.StringTodouble3(data.get(position).getStringNoNull("ProductZheKou")));
            iv_productArea.setImageResource(R.drawable.dui_icon);
        }else if (productArea.equals("赠送区")){
            numerical.setVisibility(View.GONE);
            exchange.setVisibility(View.GONE);
            spend_price.setVisibility(View.GONE);
            give.setVisibility(View.VISIBLE);
            // This branch shows only the ProductZheKou value, with no 金元 prefix and no cash price,
            // unlike the exchange branch.
            give_gold_money.setText(StringUtil.StringTodouble3(data.get(position).getStringNoNull("ProductZheKou")));
            iv_productArea.setImageResource(R.drawable.give);
        }
        return v;
    }

}
