/*
 * Package-private holder for a single TextView reference.
 */
package so.shanku.zhongzi.adapter;

import android.widget.TextView;

class TextWrapper {

	TextView textView;
}
