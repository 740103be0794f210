/*
 * Builds Intents to pick a gallery image and crop it square. Both crop paths share putCropExtras,
 * which asks for a 1:1, 300 by 300 result returned inline. On 4.4 and later, pick with
 * getImageClipIntent_KITKAT, then pass the returned Uri to getCropImageIntent. Below 4.4,
 * getSquareImageClipIntent picks and crops in one step.
 */
package so.shanku.zhongzi.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选择和剪裁图片的系统 Intent。剪裁结果以 Bitmap 放在返回 Intent 的 "data" 中。
 */
public class CropImage {
	/** 剪裁输出的边长（像素） */
	private static final int OUTPUT_SIZE = 300;

	/**
	 * 剪裁指定图片（正方形）
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		putCropExtras(intent);
		return intent;
	}

	/**
	 * 4.4 以上：从相册选一张图片，返回其 Uri（之后再调用 getCropImageIntent 剪裁）
	 */
	public static Intent getImageClipIntent_KITKAT() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/**
	 * 4.4 以下：从相册选一张图片并直接剪裁为正方形
	 */
	public static Intent getSquareImageClipIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		putCropExtras(intent);
		return intent;
	}

	private static void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		// With return-data, the cropped Bitmap travels inside the result Intent, and its size
		// follows outputX and outputY.
		intent.putExtra("return-data", true);
	}
}
