/*
 * Plain mutable holder of six boolean flags for one ad, with a getter and setter for each. It has
 * no synchronization and nothing links the flags, so callers must keep them consistent.
 */
package com.renrafen.ad.helpers.model;

public class RenrafenState {

	/**
	 * The only flag that starts true; the other five start false.
	 */
	private boolean isAllowedUrlOverloading = true;
	private boolean isSDKready = false;
	private boolean isVisible = false;
	private boolean isExpanded = false;
	private boolean isDestroyed = false;
	private boolean isPreloadReady = false;

	public RenrafenState() {

	}

	public boolean isAllowedUrlOverloading() {
		return isAllowedUrlOverloading;
	}

	public void setAllowedUrlOverloading(final boolean isAllowedUrlOverloading) {
		this.isAllowedUrlOverloading = isAllowedUrlOverloading;
	}

    public boolean isSDKready() {
		return isSDKready;
	}

	public void setSDKready(final boolean isSDKready) {
		this.isSDKready = isSDKready;
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	public void setVisible(final boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	
	public boolean isExpanded() {
		return isExpanded;
	}
	
	public void setExpanded(final boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
	
	
	public boolean isDestroyed() {
		return isDestroyed;
	}
	
	public void setDestroyed(final boolean isDestroyed) {
		this.isDestroyed = isDestroyed;
	}
	
	
	public boolean isPreloadReady() {
		return isPreloadReady;
	}
	
	public void setPreloadReady(final boolean isPreloadReady) {
		this.isPreloadReady = isPreloadReady;
	}
}
