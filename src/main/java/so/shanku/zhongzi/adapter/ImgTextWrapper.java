/*
 * Plain holder pairing one TextView with one ImageView for reuse.
 */
package so.shanku.zhongzi.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ImgTextWrapper {// 容器类
    TextView textView;
    ImageView iv;
}
