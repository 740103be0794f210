// Stand-in for the universal-image-loader copy bundled in the MeChat SDK
// (com.mechat.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer); it is the real
// universal-image-loader 1.9.5 RoundedBitmapDisplayer.
package com.mechat.nostra13.universalimageloader.core.display;

/**
 * Shows the image with rounded corners.
 */
public class RoundedBitmapDisplayer extends
		com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

	public RoundedBitmapDisplayer(int cornerRadiusPixels) {
		super(cornerRadiusPixels);
	}
}
