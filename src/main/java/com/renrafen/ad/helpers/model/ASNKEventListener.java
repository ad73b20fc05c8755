package com.renrafen.ad.helpers.model;

/**
 * Every callback is a no-op, so subclasses override only the events they need. STATE_ codes run
 * from 0 (loaded) to 5 (custom).
 */
public class ASNKEventListener {
	public final static int STATE_CUSTOM = 5, STATE_CHANGED = 4, STATE_EXPAND_CLOSED = 3, STATE_EXPANDED = 2, STATE_FAILED = 1, STATE_LOADED = 0;
	
	/**
	 * Called when an ad loads.
	 */
	public void onAdLoaded(String network) {
		
	}

	/**
	 * Called when an ad request failed.
	 */
	public void onAdFailed(String network, String message, int errorCode) {
		
	}

	/**
	 * Called when an ad opens an overlay that covers the screen.
	 *
	 */
	public void onAdExpanded(String network) {
		
	}

	/**
	 * Called when an ad closes an overlay that it opened.
	 */
	public void onAdExpandClosed(String network) {
		
	}

	/**
	 * Called when ad network or adspace is changed.
	 *
	 */
	public void onAdChanged(String network) {
		
	}

	public void onAdCustomEvent(String network, String event){
		
	}
	
	public void onAdActionPause(){
		
	}
	
	public void onAdActionResume(){
		
	}
	
	public void onAdActionPreloadReady(){
		
	}
	
	public void onAdActionPreloadFailed(){
		
	}
}
