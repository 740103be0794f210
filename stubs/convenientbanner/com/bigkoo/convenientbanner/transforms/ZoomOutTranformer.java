// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.transforms.ZoomOutTranformer (the
// ConvenientBanner library is not served by a registry). The app loads it by name.
package com.bigkoo.convenientbanner.transforms;

import android.view.View;

/**
 * The page that leaves grows and fades while the next one comes in.
 */
public class ZoomOutTranformer extends ABaseTransformer {

	@Override
	protected void onTransform(View view, float position) {
		final float scale = 1f + Math.abs(position);
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setPivotX(view.getWidth() * 0.5f);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
		// Nothing here resets this translation later. The library's base class clears it before
		// each call.
		if (position == -1) {
			view.setTranslationX(view.getWidth() * -1);
		}
	}
}
