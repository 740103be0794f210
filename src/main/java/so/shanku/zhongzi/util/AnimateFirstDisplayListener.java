/*
 * Holds one shared image-loading listener, created lazily on the first getInstance call; the
 * private constructor makes that call the only way to get it. Its callbacks do nothing, and a
 * failure takes no action whatever the FailReason type.
 */
package so.shanku.zhongzi.util;

import android.graphics.Bitmap;
import android.view.View;

import com.mechat.nostra13.universalimageloader.core.assist.FailReason;
import com.mechat.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mechat.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static ImageLoadingListener instance = null;

	/**
	 * Every later call returns the same object, so all image loads share one listener.
	 */
	public static ImageLoadingListener getInstance() {
		if (instance == null) {
			instance = new AnimateFirstDisplayListener();
		}
		return instance;
	}

	private AnimateFirstDisplayListener() {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		switch (failReason.getType()) {
		case IO_ERROR:
			break;
		case DECODING_ERROR:
			break;
		case NETWORK_DENIED:
			break;
		case OUT_OF_MEMORY:
			break;
		case UNKNOWN:
			break;
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}
}
