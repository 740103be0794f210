/*
 * Adjusts rows after the base adapter has filled them. getView blanks a card value that arrived as
 * text, reruns the amount through StringUtil.StringTodouble2, and colors the status text from
 * ExtractionStatus.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;

public class ApplyCashListAdapter extends HasClickAdapter {
    private Context context;
    private List<JsonMap<String, Object>> data;
    public ApplyCashListAdapter(Context context,
                                List<JsonMap<String, Object>> data, int resource, String[] from,
                                int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and fills the mapped views first. The changes
        // below override that binding.
        View v = super.getView(position, convertView, parent);
        TextView tv_apply_status = (TextView) v.findViewById(R.id.i_s_o_a_o_tv_apply_status);
        TextView tv_apply_money = (TextView) v.findViewById(R.id.i_s_o_a_o_tv_apply_money);
        TextView tv_apply_card = (TextView) v.findViewById(R.id.i_s_o_a_o_tv_apply_card);
        // A card value that came through as the literal text "null" is blanked. The null check
        // lets layouts without a card view pass.
        if (tv_apply_card != null && "null".equals(tv_apply_card.getText().toString())){
            tv_apply_card.setText("");
        }
        tv_apply_money.setText(StringUtil.StringTodouble2(data.get(position).getStringNoNull("ExtractionPrice")));
        // A missing ExtractionStatus defaults to 0, so such a row gets the red color, while any
        // other value, e.g. 1, gets gray. Both branches set a color, so a recycled row never keeps
        // the previous one.
        int status = data.get(position).getInt("ExtractionStatus",0);
        if (status ==0){
            tv_apply_status.setTextColor(context.getResources().getColor(R.color.textcolorred1));
        }else {
            tv_apply_status.setTextColor(context.getResources().getColor(R.color.textcolorgrayb2b2));
        }

        return v;
    }
}
