// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.holder.Holder (the ConvenientBanner
// library is not served by a registry).
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one page and fills it with that page's data.
 */
public interface Holder<T> {

	View createView(Context context);

	void UpdateUI(Context context, int position, T data);
}
