// Stand-in for the universal-image-loader copy bundled in the MeChat SDK
// (com.mechat.nostra13.universalimageloader.core.DisplayImageOptions); it holds real
// universal-image-loader 1.9.5 options.
package com.mechat.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.mechat.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class DisplayImageOptions {

	final com.nostra13.universalimageloader.core.DisplayImageOptions options;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		this.options = options;
	}

	public static class Builder {

		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		/** Image shown while the image loads. */
		public Builder showImageOnLoading(int imageRes) {
			builder.showImageOnLoading(imageRes);
			return this;
		}

		/** Image shown for an empty or null uri. */
		public Builder showImageForEmptyUri(int imageRes) {
			builder.showImageForEmptyUri(imageRes);
			return this;
		}

		/** Image shown when loading or decoding fails. */
		public Builder showImageOnFail(int imageRes) {
			builder.showImageOnFail(imageRes);
			return this;
		}

		public Builder resetViewBeforeLoading(boolean resetViewBeforeLoading) {
			builder.resetViewBeforeLoading(resetViewBeforeLoading);
			return this;
		}

		public Builder cacheInMemory(boolean cacheInMemory) {
			builder.cacheInMemory(cacheInMemory);
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType
					.valueOf(imageScaleType.name()));
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			builder.bitmapConfig(bitmapConfig);
			return this;
		}

		public Builder considerExifParams(boolean considerExifParams) {
			builder.considerExifParams(considerExifParams);
			return this;
		}

		public Builder displayer(BitmapDisplayer displayer) {
			builder.displayer(displayer);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(builder.build());
		}
	}
}
