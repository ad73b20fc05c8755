/*
 * Keeps one shared JSON map of supported-feature flags; all six keys, gps included, start true
 * when the class loads. supports() adds or overwrites a key and returns the singleton for
 * chaining, and get() returns the live object, so changes are seen by every holder.
 */
package com.renrafen.ad.helpers.model;

import com.renrafen.ad.helpers.Log;

import org.json.JSONObject;

public class ASNKSupportedFeatures {

	private static final ASNKSupportedFeatures instance = new ASNKSupportedFeatures();
	/**
	 * Static and shared; the static block below runs after this initializer because it comes later
	 * in the source.
	 */
	private static final JSONObject mJSON = new JSONObject();

	public static final String KEY_SMS = "sms";
	public static final String KEY_TEL = "tel";
	public static final String KEY_CAL = "calendar";
	public static final String KEY_PIC = "storePicture";
	public static final String KEY_VID = "inlineVideo";
	public static final String KEY_GPS = "gps";

	static {
		try {
			mJSON.put(KEY_SMS, true);
			mJSON.put(KEY_TEL, true);
			mJSON.put(KEY_CAL, true);
			mJSON.put(KEY_PIC, true);
			mJSON.put(KEY_VID, true);
			mJSON.put(KEY_GPS, true);
		} catch (Exception e) {
            Log.w("Failed to add mraid support data...");
		}
	}

	public static ASNKSupportedFeatures getInstance(){
		return instance;
	}

	private ASNKSupportedFeatures() {

	}

	public JSONObject get(){
		return mJSON;
	}

	public ASNKSupportedFeatures supports(final String key, boolean value){
		try {
			mJSON.put(key, value);
		} catch (Exception e) {
            // Failures are only logged; the key keeps its earlier value and chaining continues.
            Log.w("Failed to add mraid support data...");
		}

		return this;
	}

}
