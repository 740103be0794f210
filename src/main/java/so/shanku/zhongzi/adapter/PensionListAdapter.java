/*
 * Adds mode-specific binding to rows filled by the base adapter; the values string chosen at
 * construction decides which field is reworked. "2" splits Remark into lines, "1" trims CreateTime
 * to its first token, and "3" signs and colors the Point amount. "4" or any other string keeps the
 * base binding. values must not be null, since getView calls equals on it.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.StringUtil;

public class PensionListAdapter  extends HasClickAdapter {

    public PensionListAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to,
                defaultImgResource);
        this.data = data;
        this.values = "1";
    }
    /**
     * values selects the row mode ("1", "2", "3" or "4"); the constructor above takes "1".
     */
    public PensionListAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from, int[] to, int defaultImgResource,String values) {
        super(context, data, resource, from, to,
                defaultImgResource,values);
        this.data = data;
        this.values = values;
    }

    private List<JsonMap<String, Object>> data;
    private String values;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);
        if (values.equals("2")){
            TextView why = (TextView) v.findViewById(R.id.tv_why);       //获得原因

            // Remark is split on runs of whitespace. An empty Remark gives one empty word, and
            // leading whitespace gives an empty first word.
            String[] words = data.get(position).getStringNoNull("Remark").split("\\s+");//按空格分成数组
            // Each pass sets the same text, chosen by the word count alone. Up to three words go
            // on separate lines, e.g. "a b c d" shows a, b and c on three lines and drops d.
            for (int i = 0; i < words.length; i++) {

                if (words.length == 1) {
                    why.setText(words[i]);
                } else if (words.length > 2) {
                    why.setText(words[0] + "\n" + words[1]+ "\n" + words[2]);
                } else if (words.length > 1) {
                    why.setText(words[0] + "\n" + words[1]);
                }
            }
       }else if (values.equals("1")){
            TextView tv_time = (TextView) v.findViewById(R.id.tv_times);        //转入时间
            //获得的时间带有时分秒，只需要年月日
            String date = data.get(position).getStringNoNull("CreateTime");
            // Only the part before the first whitespace is kept, e.g. a date followed by a space
            // and a time shows just the date. A value without whitespace is shown whole.
            tv_time.setText(date.split("\\s+")[0]);

        }else if (values.equals("3")){
            TextView money = (TextView) v.findViewById(R.id.tv_money);           //转入金额
            //如果返回true就是收入
            Boolean isAdd = data.get(position).getBoolean("IsAdd");
            // true gives a "+" prefix and one color, false a "-" prefix and another, both around
            // the same formatted Point value.
            if (isAdd){
                money.setText("+" + StringUtil.StringTodouble3(data.get(position).getStringNoNull("Point")));
                money.setTextColor(Color.parseColor("#f0393c"));
            }else{
                money.setText("-" + StringUtil.StringTodouble3(data.get(position).getStringNoNull("Point")));
                money.setTextColor(Color.parseColor("#7fb80e"));
            }

        }else if (values.equals("4")){
        }

        return v;
    }
}
