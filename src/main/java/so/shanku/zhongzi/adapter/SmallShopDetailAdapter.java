/*
 * Binds shop product cells, showing the price after a unit string and an image from ImagePath.
 * Each image is sized from the screen width held by MyApplication. A per-row "type" int decides
 * whether the title (TitleType) and the product_shop_ll block are visible, invisible or gone. The
 * second constructor also keeps a category list in data_type.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import aym.util.json.JsonMap;
import aym.view.asyimgview.AsyImgView;
import aym.view.listview.SimpleAsyImgAdapter;

import java.util.List;
import java.util.Map;

import so.shanku.zhongzi.MyApplication;
import so.shanku.zhongzi.R;
import so.shanku.zhongzi.util.UnitTransformUtil;

/**
 *      1、设置图片的宽高
 *      2、设置标题栏
 */
public class SmallShopDetailAdapter extends SimpleAsyImgAdapter {
    private List<JsonMap<String, Object>> data;
    private List<JsonMap<String, Object>> data_type;
    private Context context;
    private String F1Type;
    private String F2Type;
    private String F3Type;
    private int size1;
    private int size2;
    /**
     * 包含所有数据
     */
    public SmallShopDetailAdapter(Context context, List<? extends Map<String, ?>> data,
                                  int resource, String[] from, int[] to, int defaultImgResource) {
        super(context, data, resource, from, to, defaultImgResource);
        // Unchecked cast; rows must be JsonMap for the getStringNoNull and getInt calls in
        // getView.
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = context;
    }
    /**
     * 包含所有数据 分类集合
     */
    public SmallShopDetailAdapter(Context context, List<? extends Map<String, ?>> data,
                                  int resource, String[] from, int[] to, int defaultImgResource,List<JsonMap<String, Object>> _data_list) {
        super(context, data, resource, from, to, defaultImgResource);
        this.data = (List<JsonMap<String, Object>>) data;
        this.context = context;
        this.data_type = _data_list;

    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        LinearLayout shop_ll=(LinearLayout)v.findViewById(R.id.product_shop_ll);
        AsyImgView item_pic=(AsyImgView)v.findViewById(R.id.smallshop_goods_iv_item_pic);
        TextView item_title=(TextView)v.findViewById(R.id.smallshop_goods_tx_item_title);
        TextView item_price=(TextView)v.findViewById(R.id.smallshop_goods_tx_item_price);
        item_price.setText(context.getResources().getString(R.string.shopinfo_search_priceunit) + data.get(position).getStringNoNull("Price"));


        // 1、根据手机屏幕大小动态设置图片的宽高
        UnitTransformUtil form=new UnitTransformUtil();
        // Half the screen width in dp minus 20, for example 360 → 160 dp, then converted to
        // pixels. UnitTransformUtil.getHeight derives the image height from that pixel width.
        final int widthdp=((MyApplication) context.getApplicationContext()).getWidthdp()/2-20;
        final int width=UnitTransformUtil.dip2px(context,widthdp);
        // Width fills the cell; only the height comes from the computed size.
        LinearLayout.LayoutParams image_parames=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,form.getHeight(width));
        item_pic.setLayoutParams(image_parames);
        item_pic.setImgUrl(data.get(position).getStringNoNull("ImagePath"));



        // 2、根据类型决定标题和内容的显示
        if (data.get(position).getInt("type",0)==1){
            item_title.setVisibility(View.VISIBLE);
            item_title.setText(data.get(position).getStringNoNull("TitleType"));
            shop_ll.setVisibility(View.VISIBLE);
        }else if (data.get(position).getInt("type",0)==2){
            item_title.setVisibility(View.INVISIBLE);
            shop_ll.setVisibility(View.VISIBLE);
        }else if(data.get(position).getInt("type",0)==3){
            item_title.setVisibility(View.GONE);
            shop_ll.setVisibility(View.INVISIBLE);
        }else if (data.get(position).getInt("type",0)==4){
            item_title.setVisibility(View.INVISIBLE);
            shop_ll.setVisibility(View.INVISIBLE);
        }else{
            item_title.setVisibility(View.GONE);
            shop_ll.setVisibility(View.VISIBLE);
        }
        return v;
    }

}
