// Stand-in for the universal-image-loader copy bundled in the MeChat SDK
// (com.mechat.nostra13.universalimageloader.core.assist.FailReason); it reads a real
// universal-image-loader 1.9.5 FailReason.
package com.mechat.nostra13.universalimageloader.core.assist;

/**
 * Why an image failed to load.
 */
public class FailReason {

	private final FailType type;

	public FailReason(com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		this.type = FailType.valueOf(failReason.getType().name());
	}

	public FailType getType() {
		return type;
	}

	public static enum FailType {
		IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
	}
}
