/*
 * Binds rows of product comments. HasClickAdapter first fills the mapped fields. getView then sets
 * the star count from Grade, the avatar from Path, the comment date, the product name, and a
 * purchase time read from a "/Date(ms)/" string. The photo field points to whichever avatar view
 * was bound last. The handler sets a received bitmap on that view, so a message applies to the
 * most recently bound row.
 */
package so.shanku.zhongzi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aym.util.json.JsonMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import so.shanku.zhongzi.R;
import so.shanku.zhongzi.view.LayoutProductCommentStartView;
import so.shanku.zhongzi.view.MyImageView;

/**
 * 商品卖家评分数适配器
 *
 */
public class ProductCommentAdapter extends HasClickAdapter{
	/**
	 * This is overwritten on every getView call and is shared with handlerOpposite.
	 */
	private MyImageView photo;

	private List<JsonMap<String, Object>> data;
	private Context mContext;
	public ProductCommentAdapter(Context context,
			List<JsonMap<String, Object>> data, int resource, String[] from,
			int[] to, int defaultImgResource) {
		super(context, data, resource, from, to, defaultImgResource);
		this.data=data;
		this.mContext=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= super.getView(position, convertView, parent);
		LayoutProductCommentStartView sv=(LayoutProductCommentStartView) view.findViewById(R.id.i_p_i_c_sv_startview);
		// A row without Grade shows 5 stars.
		sv.setStartNum(data.get(position).getInt("Grade", 5));
		
		//头像
		String path=data.get(position).getStringNoNull("Path");
		photo = (MyImageView) view.findViewById(R.id.comment_iv_photo);
		photo.setImgUrl(path);
		
		//评论时间
		TextView comment_tv_time=(TextView) view.findViewById(R.id.comment_tv_time);
		String strCreatetime=data.get(position).getStringNoNull("StrCreateTime");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// new Date(String) parses the text with Date's legacy parser, and only the day part is
		// shown. Text it cannot parse makes it throw IllegalArgumentException.
		comment_tv_time.setText(sdf.format(new Date(strCreatetime)));
		
		//商品信息
		TextView comment_tv_productinfo=(TextView) view.findViewById(R.id.i_p_i_c_tv_productinfo);
		String strProductName=data.get(position).getStringNoNull("ProductName");
		comment_tv_productinfo.setText(strProductName);
		
		//购买时间
		TextView tv_buyDate=(TextView) view.findViewById(R.id.i_p_i_c_tv_time);
		
		String strbuyDate=data.get(position).getStringNoNull("StrOrderCreateTime");
		
		if(strbuyDate.length()!=0){
			// "/Date(ms)/" gives its milliseconds, shown as yyyy-MM-dd HH:mm:ss.
			strbuyDate=strbuyDate.substring(6,strbuyDate.length()-2);
		    tv_buyDate.setText("购买日期:"+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(strbuyDate))));
		}else {
			// An empty value shows the label with no date.
			tv_buyDate.setText("购买日期:");
		}
		return view;
	}
	/* 创建handler用于更新UI */
	private Handler handlerOpposite = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's obj must be a Bitmap. The cast fails on anything else.
			photo.setImageBitmap((Bitmap) msg.obj);
	    }
	};
}
