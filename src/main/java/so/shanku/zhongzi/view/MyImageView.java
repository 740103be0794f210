/*
 * An AsyImgView subclass that only forwards the three standard view constructors, so it loads and
 * shows images exactly as AsyImgView does.
 */
package so.shanku.zhongzi.view;

import android.content.Context;
import android.util.AttributeSet;

import aym.view.asyimgview.AsyImgView;

/**
 * 异步加载网络图片的头像控件
 */
public class MyImageView extends AsyImgView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
