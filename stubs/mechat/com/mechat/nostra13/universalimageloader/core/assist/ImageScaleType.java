// Stand-in for the universal-image-loader copy bundled in the MeChat SDK
// (com.mechat.nostra13.universalimageloader.core.assist.ImageScaleType); each constant stands for
// the real universal-image-loader 1.9.5 constant of the same name.
package com.mechat.nostra13.universalimageloader.core.assist;

/**
 * Holds only one of the library's scale types.
 */
public enum ImageScaleType {
	/** Decodes with a power-of-2 sample size, no smaller than the view. */
	IN_SAMPLE_INT
}
