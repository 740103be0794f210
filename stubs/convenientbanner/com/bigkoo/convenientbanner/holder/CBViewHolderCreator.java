// Stand-in for ConvenientBanner's com.bigkoo.convenientbanner.holder.CBViewHolderCreator (the
// ConvenientBanner library is not served by a registry).
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new Holder for each page.
 */
public interface CBViewHolderCreator<VH> {

	VH createHolder();
}
