// Stand-in for the Alipay mobile payment demo's com.alipay.android.msp.demo.Keys (the Alipay SDK
// and its demo code are not served by a registry). The app fills these from the server's
// settings at start.
package com.alipay.android.msp.demo;

/**
 * The merchant's Alipay settings.
 */
public class Keys {

	/** The merchant's RSA private key. */
	public static String PRIVATE;

	/** The partner id (PID). */
	public static String DEFAULT_PARTNER;

	/** The seller's Alipay account. */
	public static String DEFAULT_SELLER;

	/** The notify URL of the server. */
	public static String URL;

	/** Alipay's RSA public key. */
	public static String PUBLIC;
}
