// Stand-in for the universal-image-loader copy bundled in the MeChat SDK
// (com.mechat.nostra13.universalimageloader.core.listener.ImageLoadingListener); the stand-in
// ImageLoader hands on the real universal-image-loader 1.9.5 events to it.
package com.mechat.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.mechat.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Told about the stages of one image load.
 */
public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
