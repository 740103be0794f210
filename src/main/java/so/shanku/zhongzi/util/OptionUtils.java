/*
 * Builds DisplayImageOptions for the image loader, using one drawable as the placeholder while
 * loading, for an empty URI and on failure. The three-argument form also rounds the corners
 * through RoundedBitmapDisplayer and picks one of two profiles by type.
 */
package so.shanku.zhongzi.util;

import android.graphics.Bitmap;

import com.mechat.nostra13.universalimageloader.core.DisplayImageOptions;
import com.mechat.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mechat.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class OptionUtils {

    public static final int NORMAL_TYPE = 1;
    public static final int ADAPTIVE_TYPE = 2;

    /**
     * 默认图片加载配置项
     * 
     * @param resId
     * @return
     */
    public static DisplayImageOptions getImageOptions(int resId) {
        // Sets only the placeholders, with no caching and no rounding.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(resId)
                .showImageOnFail(resId).showImageOnLoading(resId).build();
        return options;
    }
    
    /**
     * 可定制图片加载配置项
     * @param resId
     * @param type
     * @return
     */
    public static DisplayImageOptions getImageOptions(int resId, int roundValue, int type) {
        DisplayImageOptions options;
        // NORMAL_TYPE caches in memory; any other value, ADAPTIVE_TYPE included, takes the else
        // branch.
        if (type == NORMAL_TYPE) {
            options = new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(roundValue)).build();
        } else {
            // This profile does not cache. It clears the view before loading, scales by powers of
            // two, and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for
            // ARGB_8888.
            options = new DisplayImageOptions.Builder().showImageForEmptyUri(resId).showImageOnLoading(resId).showImageOnFail(resId)
                .resetViewBeforeLoading(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new RoundedBitmapDisplayer(roundValue)).build();
        }
        return options;
    }
}
