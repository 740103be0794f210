/*
 * Feeds a shop advertising carousel. When check is above 0, each entry appears once. Otherwise
 * getCount reports Integer.MAX_VALUE, and getItem and getView map every position back into the
 * list with the same modulo, so the image and item always match. Each row's view is built by the
 * superclass for the wrapped index.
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

import so.shanku.zhongzi.MyApplication;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.UnitTransformUtil;

/**
 * 描述:店铺广告轮播图
 */
public class ShopAdvertisingAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private Context context;
    private int check;// 大于0时按数据条数显示,否则无限轮播

    /**
     * int check:大于0时按数据条数显示,否则无限轮播
     */
    public ShopAdvertisingAdapter(Context context,
                                  List<JsonMap<String, Object>> data, int resource, String from[],
                                  int to[], int defaultImgResource, int check) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = data;
        this.check = check;
        this.context = context;
    }

    @Override
    public int getCount() {
        // When check is 0 or less, a count of Integer.MAX_VALUE lets the carousel scroll as if
        // endless, and positions wrap with the modulo below. An empty list has no rows.
        return check > 0 || data.size() == 0 ? data.size() : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Example: with 3 entries, position 7 maps to 7 % 3 = 1. The divisor falls back to 1 when
        // the list is empty to avoid division by zero.
        return data.get(position % (data.size() == 0 ? 1 : data.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The wrapped index is what the superclass binds, so position 1,000,001 in a 4-entry list
        // shows entry 1.
        View v = super.getView(position % (data.size() == 0 ? 1 : data.size()), convertView, parent);

        UnitTransformUtil unitUtil = new UnitTransformUtil();
        // The context's application must be MyApplication, or this cast throws ClassCastException.
        int widthdp = ((MyApplication) context.getApplicationContext()).getWidthdp();
        AsyImgView view = (AsyImgView) v.findViewById(R.id.i_shop_aiv_guanggao_pic);
        int width = UnitTransformUtil.dip2px(context, widthdp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unitUtil.getHeight1(width));
        return v;
    }
}
