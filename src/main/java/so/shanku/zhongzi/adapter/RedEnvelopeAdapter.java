/*
 * Shows rebate records, one row per list entry, with the month, the amount and a withdraw action
 * text. Each row's three views are looked up once, held in a ViewHolder and stored as the view's
 * tag, so a recycled view skips findViewById. An ISTIXIAN value of "0" shows the action text; any
 * other value hides it.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import so.shanku.zhongzi.R;

/**
 *描述:返利记录,我的账户
 */
public class RedEnvelopeAdapter extends BaseAdapter{

    private List<JsonMap<String, Object>> data;
    private Context context;
    private LayoutInflater layoutInflater;

    public RedEnvelopeAdapter(Context context, List<JsonMap<String, Object>> info) {
        super();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.data = info;
    }

    @Override
    public int getCount() {
        // Rows map one-to-one onto the list passed to the constructor.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record; callers that need the record read it from
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the item root's layout attributes are not resolved
            // against the list.
            convertView = layoutInflater.inflate(R.layout.item_red_envelope, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (data.size()>0){
            viewHolder.time.setText(data.get(position).getStringNoNull("TOTALMONTH"));
            viewHolder.money.setText(data.get(position).getStringNoNull("REDENVELOPEMONEY"));
            String ISTIXIAN=data.get(position).getStringNoNull("ISTIXIAN");
            // Visibility is set in both branches because a recycled view may still carry the
            // previous row's state. Putting the literal first keeps the comparison from calling a
            // method on the read value.
            if ("0".equals(ISTIXIAN)){
                viewHolder.btview.setVisibility(View.VISIBLE);
                viewHolder.btview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

            }else {
                viewHolder.btview.setVisibility(View.GONE);
            }

        }

        return convertView;
    }
    /**
     * Holds the row's month, amount and action views so they are found once per inflated view.
     */
    public class ViewHolder {
        public TextView time,money,btview;
        public ViewHolder(View convertView) {
            time = (TextView) convertView.findViewById(R.id.i_s_o_a_o_tv_time);
            money = (TextView) convertView.findViewById(R.id.i_s_o_a_o_tv_money2);
            btview= (TextView) convertView.findViewById(R.id.i_c_y_tv_apply_progress);

        }
    }
}
