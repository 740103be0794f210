// Stand-in for the universal-image-loader copy bundled in the MeChat SDK
// (com.mechat.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener).
package com.mechat.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.mechat.nostra13.universalimageloader.core.assist.FailReason;

/**
 * An ImageLoadingListener that does nothing; subclasses override what they need.
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
}
