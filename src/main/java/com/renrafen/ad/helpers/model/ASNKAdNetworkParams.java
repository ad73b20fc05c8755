package com.renrafen.ad.helpers.model;

import java.util.HashMap;

/**
 * Per-network settings handed to a mediation adapter's handle(). Every setter returns this, so
 * calls can be chained.
 */
public class ASNKAdNetworkParams {
	
	
	private final String mPubid;
	/**
	 * Keys are unique: putting an existing key replaces its value. RenrafenView fills this from
	 * the server's "optional" object.
	 */
	private final HashMap<String, String> mCustomParameters = new HashMap<String, String>();
	/**
	 * Width and height are the server's sizes, and the layout sizes are the same values converted
	 * to pixels. Any field that is never set stays 0.
	 */
	private int mWidth, mHeight, mLayoutWidth, mLayoutHeight;
	private boolean mIsInterstitial;

	public ASNKAdNetworkParams(final String pubid) {		
		mPubid = pubid;
	}
	
	
	/**
	 * 
	 * Get specific AdNetwork custom parameter.
	 *
	 */
	public String getCustomParameter(final String key) {
		return getCustomParameter(key, "");
	}
	/**
	 * 
	 * Get specific AdNetwork custom parameter with default value.
	 *
	 */
	public String getCustomParameter(final String key, final String defaultValue) {
		// A missing key, or one stored with a null value, yields the default.
		final String out = mCustomParameters.get(key);
		return out != null ? out : defaultValue;
	}
	/**
	 * 
	 * Add/update new AdNetwork custom parameter.
	 *
	 */
	public ASNKAdNetworkParams putCustomParameter(final String key, final String value) {
		mCustomParameters.put(key, value);
		
		return this;
	}
	
	
	/**
	 * 
	 * Return AdNetwork pubid.
	 *
	 */
	public String getPubid() {
		return mPubid;
	}
	
	/**
	 * 
	 * Get AdView width.
	 *
	 */
	public int getWidth() {
		return mWidth;
	}
	/**
	 * 
	 * Set AdView width.
	 *
	 */
	public ASNKAdNetworkParams setWidth(final int width) {
		mWidth = width;
		
		return this;
	}
	
	/**
	 * 
	 * Get AdView height.
	 *
	 */
	public int getHeight() {
		return mHeight;
	}
	/**
	 * 
	 * Set AdView height.
	 *
	 */
	public ASNKAdNetworkParams setHeight(final int height) {
		mHeight = height;
		
		return this;
	}
	
	/**
	 * 
	 * Check is AdSpace is Interstitial or not.
	 *
	 */
	public boolean isInterstitial() {
		return mIsInterstitial;
	}
	/**
	 * 
	 * Set AdRequest Interstitial flag.
	 *
	 */
	public ASNKAdNetworkParams setIsInterstitial(final boolean isInterstitial) {
		this.mIsInterstitial = isInterstitial;
		
		return this;
	}
	
	/**
	 * 
	 * Get AdView actual width (in pixels)
	 *
	 */
	public int getLayoutWidth() {
		return mLayoutWidth;
	}
	/**
	 * 
	 * Set AdView actual width (in pixels)
	 *
	 */
	public ASNKAdNetworkParams setLayoutWidth(int layoutWidth) {
		mLayoutWidth = layoutWidth;
		
		return this;
	}
	
	/**
	 * 
	 * Get AdView actual height (in pixels)
	 *
	 */
	public int getLayoutHeight() {
		return mLayoutHeight;
	}	
	/**
	 * 
	 * Set AdView actual height (in pixels)
	 *
	 */
	public ASNKAdNetworkParams setLayoutHeight(int layoutHeight) {
		mLayoutHeight = layoutHeight;
		
		return this;
	}
}
