/*
 * Supplies banner pages for ConvenientBanner. createView makes one full-size ImageView per holder,
 * and UpdateUI loads the page's image URL into it.
 */
package so.shanku.zhongzi.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

import so.shanku.zhongzi.R;

/**
 * 轮播图的网络图片页
 */
public class NetworkImageHolderView implements Holder<String> {
	/**
	 * Set in createView, so UpdateUI on a holder works only after that holder's createView.
	 */
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void UpdateUI(Context context, int position, String data) {
		// The default product image goes in first, replacing whatever the reused page held, and
		// then the URL is loaded.
		imageView.setImageResource(R.drawable.img_def_product);
		ImageLoader.getInstance().displayImage(data, imageView);
	}
}
