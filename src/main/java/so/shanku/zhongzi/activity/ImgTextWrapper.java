/*
 * Holds one menu grid cell's icon and label views for reuse.
 */
package so.shanku.zhongzi.activity;

import android.widget.ImageView;
import android.widget.TextView;

class ImgTextWrapper {
	ImageView iv;
	TextView textView;
}
