/*
 * Supplies picture rows that can repeat without end. Unless check is positive, getCount reports
 * Integer.MAX_VALUE, and getItem and getView reduce positions modulo the data size, so position 7
 * of 3 items shows item 1. Each bound image gets full width and a height derived from 350 dp.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.UnitTransformUtil;

public class ProductAdvertisingAdapter extends SimpleAsyImgAdapter{

    public ProductAdvertisingAdapter(Context context, List<JsonMap<String, Object>> data, int resource, String[] from,
                          int[] to, int defaultImgResource,int check) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        // check is read only in getCount, where a positive value turns off the wrap-around.
        this.check = check;
        this.context = context;
    }
    private List<JsonMap<String , Object>> data;
    private int check;
    private Context context;
    @Override
    public int getCount() {
        // A positive check or an empty list gives a bounded list. Otherwise the count is
        // effectively unbounded and positions wrap round the data.
        return check > 0 || data.size() == 0 ? data.size() : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // The divisor falls back to 1 for an empty list, so the modulo never divides by zero.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }
    @Override
    public long getItemId(int position) {
        // Returns the raw position, not the wrapped index, so ids stay distinct across repeats.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //当position大于数组长度时容易出现异常，通过取余动态获取数组的长度，防止数组下标越界。
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        // Each bind creates a new helper and new LayoutParams. The 350 dp value is converted to
        // pixels by dip2px and then passed through getHeight before use.
        UnitTransformUtil unitUtil = new UnitTransformUtil();
        AsyImgView i_shop_aiv_guanggao_pic = (AsyImgView) v.findViewById(R.id.i_p_i_i_iv_pic);
        //设置图片的宽和高。
        int height = UnitTransformUtil.dip2px(context,350);
        LinearLayout.LayoutParams imageParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unitUtil.getHeight(height));
        i_shop_aiv_guanggao_pic.setLayoutParams(imageParams);
        return v;
    }
}
