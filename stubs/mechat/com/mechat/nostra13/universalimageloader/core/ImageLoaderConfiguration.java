// Stand-in for the universal-image-loader copy bundled in the MeChat SDK
// (com.mechat.nostra13.universalimageloader.core.ImageLoaderConfiguration); it holds a real
// universal-image-loader 1.9.5 configuration.
package com.mechat.nostra13.universalimageloader.core;

import android.content.Context;

public final class ImageLoaderConfiguration {

	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

	private ImageLoaderConfiguration(
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	/** The default configuration of universal-image-loader. */
	public static ImageLoaderConfiguration createDefault(Context context) {
		return new ImageLoaderConfiguration(
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
	}
}
