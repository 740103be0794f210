// Stand-in for the universal-image-loader copy bundled in the MeChat SDK
// (com.mechat.nostra13.universalimageloader.core.ImageLoader); it hands on to the real
// universal-image-loader 1.9.5 (com.nostra13.universalimageloader).
package com.mechat.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.mechat.nostra13.universalimageloader.core.assist.FailReason;
import com.mechat.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The bundled loader: a singleton of its own (apart from com.nostra13's ImageLoader.getInstance()),
 * run by the real loader.
 */
public class ImageLoader {

	private static volatile ImageLoader instance;

	private final com.nostra13.universalimageloader.core.ImageLoader loader = new com.nostra13.universalimageloader.core.ImageLoader() {
	};

	public static ImageLoader getInstance() {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		}
		return instance;
	}

	private ImageLoader() {
	}

	/** Sets the configuration; a second call keeps the first configuration. */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		loader.init(configuration.configuration);
	}

	/** Loads uri into imageView with options, reporting to listener (may be null). */
	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			final ImageLoadingListener listener) {
		com.nostra13.universalimageloader.core.listener.ImageLoadingListener realListener = null;
		if (listener != null) {
			realListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					listener.onLoadingStarted(imageUri, view);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					listener.onLoadingFailed(imageUri, view, new FailReason(failReason));
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					listener.onLoadingComplete(imageUri, view, loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			};
		}
		// A null options throws here, although universal-image-loader falls back to its default
		// options. onLoadingCancelled is also never passed on to listener.
		loader.displayImage(uri, imageView, options.options, realListener);
	}
}
