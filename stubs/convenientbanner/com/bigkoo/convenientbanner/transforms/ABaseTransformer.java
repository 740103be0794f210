// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.transforms.ABaseTransformer (the
// ConvenientBanner library is not served by a registry).
package com.bigkoo.convenientbanner.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page transitions; subclasses move the page in onTransform.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	/**
	 * @param position
	 *            -1 one page to the left, 0 in place, 1 one page to the right
	 */
	protected abstract void onTransform(View page, float position);

	@Override
	public void transformPage(View page, float position) {
		// Calls onTransform alone, unlike the library, which first resets the page's scale,
		// translation and alpha.
		onTransform(page, position);
	}
}
