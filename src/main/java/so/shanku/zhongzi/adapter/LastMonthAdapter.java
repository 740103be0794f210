/*
 * Feeds an endlessly scrolling list of phone-and-amount rows. getCount reports Integer.MAX_VALUE
 * and every position is reduced modulo the list size, so the records repeat in a cycle. getView
 * inflates item_list_layout only for a fresh view and caches its three text views in a ViewHolder
 * tag. It also masks the middle of each phone number with phoneReplaceWithStar.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import aym.util.json.JsonMap;

import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.view.FonsTextView;

public class LastMonthAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<JsonMap<String, Object>> data;

    /**
     * Constructor
     */
    public LastMonthAdapter(Context context, List<JsonMap<String, Object>> info) {
        this.context = context;
        // The caller's list object is kept rather than copied, so the addAll below grows the
        // caller's list as well.
        this.data = info;
        this.data.addAll(info);//将元素扩大
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Positions wrap: with 4 records, position 9 returns record 9 % 4 = 1.
        return data.get(position % data.size());
    }

    @Override
    public long getItemId(int position) {
        return (position % data.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        try {
            // Inflation and holder creation happen only for a fresh view; a reused view already
            // carries its ViewHolder in its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_list_layout, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            // Binding is skipped for an empty list, leaving whatever text the reused view already
            // had.
            if (data!= null && data.size() > 0){
                position = position % data.size();
                String phone = data.get(position).getStringNoNull("PHONE");
                viewHolder.tvPhone.setText(phoneReplaceWithStar(phone));
                viewHolder.tvMoney.setText(data.get(position).getStringNoNull("REDENVELOPEMONEY"));
                viewHolder.tvYuan.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            // Any exception while binding empties the list. Every later getView then skips binding
            // because the size check fails.
            data.clear();
            e.printStackTrace();
        }
        return convertView;
    }
    /**
     * 过滤手机号*
     * @param phone
     * @return  12345678901   --> 123*****901
     */
    public static String phoneReplaceWithStar(String phone) {

        if(phone == null || phone.isEmpty()){

            return null;
        }else{

            // Lookarounds test the original text, so each digit with three digits before and after
            // it becomes "*". In an 11-digit number, indices 3 to 7 are masked. A run of fewer
            // than seven digits is left unchanged.
            return replaceAction(phone,"(?<=\\d{3})\\d(?=\\d{3})");
        }
    }

    private static String replaceAction(String text, String regular) {
        return text.replaceAll(regular, "*");
    }


    /**
     * Caches the row's three FonsTextView lookups, so each reused view is searched only once.
     */
    class ViewHolder {

        private FonsTextView tvPhone;
        private FonsTextView tvMoney;
        private FonsTextView tvYuan;
        public ViewHolder(View convertView) {
            tvPhone = (FonsTextView) convertView.findViewById(R.id.tv_phone);
            tvMoney = (FonsTextView) convertView.findViewById(R.id.tv_money);
            tvYuan = (FonsTextView) convertView.findViewById(R.id.tv_yuan);
        }

    }
}
