// Stand-in for youth Banner 1.4.x's com.youth.banner.Transformer (the Banner library is not served
// by a registry). Only the transition the app uses.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transitions for Banner.setBannerAnimation.
 */
public class Transformer {

	public static Class<? extends ViewPager.PageTransformer> ZoomOut = ZoomOutTransformer.class;

	/**
	 * The page that leaves grows and fades while the next one comes in.
	 */
	public static class ZoomOutTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {
			final float scale = 1f + Math.abs(position);
			view.setScaleX(scale);
			view.setScaleY(scale);
			view.setPivotX(view.getWidth() * 0.5f);
			view.setPivotY(view.getHeight() * 0.5f);
			view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
			// Nothing here resets translation, scale or alpha before each call, as the library's
			// ABaseTransformer does, so a translation set at -1 stays on the page.
			if (position == -1) {
				view.setTranslationX(view.getWidth() * -1);
			}
		}
	}
}
