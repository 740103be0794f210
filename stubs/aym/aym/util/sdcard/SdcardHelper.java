// Stand-in for the aym utility library used by the app, written from the app's calls.
package aym.util.sdcard;

import android.os.Environment;

/**
 * SD 卡工具.
 */
public class SdcardHelper {

	/** SD 卡是否已挂载 */
	public boolean ExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
