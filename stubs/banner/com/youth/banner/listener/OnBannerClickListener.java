// Stand-in for youth Banner 1.4.x's com.youth.banner.listener.OnBannerClickListener (the Banner
// library is not served by a registry).
package com.youth.banner.listener;

/**
 * The old click callback of Banner: the position counts from 1 (the first slide is 1).
 */
public interface OnBannerClickListener {
	public void OnBannerClick(int position);
}
