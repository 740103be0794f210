// Stand-in for youth Banner 1.4.x's com.youth.banner.loader.ImageLoader (the Banner library is not
// served by a registry).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Makes and fills the image view of each banner slide.
 */
public abstract class ImageLoader {

	/** Loads path (as given to Banner.setImages) into imageView. */
	public abstract void displayImage(Context context, Object path, ImageView imageView);

	public ImageView createImageView(Context context) {
		return new ImageView(context);
	}
}
