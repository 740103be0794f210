/*
 * Formats each row's price to two decimals after the base binding. When built with a ShowPingjia
 * callback, it hands every bound row view and its ProCommId to that callback.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.R;

public class OrderDetilAdapter extends HasClickAdapter{
    private List<JsonMap<String, Object>> data;
    private ShowPingjia listener;
    public OrderDetilAdapter(Context context,
                             List<JsonMap<String, Object>> data, int resource, String[] from,
                             int[] to, int defaultImgResource, int resId,
                             ItemOneViewClickListener clickListener, ShowPingjia showPingjia) {
        // This constructor also passes resId and the click listener to the base class, and it is
        // the only one that sets the callback.
        super(context, data, resource, from, to, defaultImgResource, resId,
                clickListener);
        this.data = data;
        listener = showPingjia;
    }
    public OrderDetilAdapter(Context context,
                             List<? extends Map<String, ?>> data, int resource, String[] from,
                             int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView i_p_l_tv_price = (TextView) v.findViewById(R.id.i_p_l_tv_price);
        // FactPrice is parsed with Double.valueOf and formatted with "0.00", so "12.5" shows
        // 12.50. A value that is not a number makes Double.valueOf throw NumberFormatException.
        i_p_l_tv_price.setText(
                new DecimalFormat("0.00").format(
                    Double.valueOf(
                        data.get(position).getStringNoNull("FactPrice")
                    )
                )
        );
        // Called on every bind, including recycled rows, so the callback should reset whatever it
        // changes on the view.
        if (listener != null)
            listener.pingjia(v, data.get(position).getInt("ProCommId"));
        return v;
    }
    /**
     * Lets the owner adjust a row for its ProCommId each time that row is bound.
     */
    public interface ShowPingjia{
        public void pingjia(View v, int id);
    }

}
