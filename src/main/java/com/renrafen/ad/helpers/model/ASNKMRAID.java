/*
 * Keeps one shared JSON map of MRAID feature flags, with all five keys set to true when the class
 * loads. supports() overwrites or adds any key and returns the singleton for chaining, and get()
 * returns that same live object to every caller.
 */
package com.renrafen.ad.helpers.model;

import com.renrafen.ad.helpers.Log;

import org.json.JSONObject;

public class ASNKMRAID {

	private static final ASNKMRAID instance = new ASNKMRAID();
	/**
	 * Declared before the static block, which depends on this field already being initialized.
	 */
	private static final JSONObject mJSON = new JSONObject();

	public static final String KEY_SMS = "sms";
	public static final String KEY_TEL = "tel";
	public static final String KEY_CALENDAR = "calendar";
	public static final String KEY_STORE_PICTURE = "storePicture";
	public static final String KEY_INLINE_VIDEO = "inlineVideo";

	static {
		try {
			mJSON.put(KEY_SMS, true);
			mJSON.put(KEY_TEL, true);
			mJSON.put(KEY_CALENDAR, true);
			mJSON.put(KEY_STORE_PICTURE, true);
			mJSON.put(KEY_INLINE_VIDEO, true);
		} catch (Exception e) {
			Log.w("Failed to add mraid support data...");
		}
	}

	public static ASNKMRAID getInstance(){
		return instance;
	}

	private ASNKMRAID() {

	}

	public JSONObject get(){
		return mJSON;
	}

	public ASNKMRAID supports(final String key, boolean value){
		try {
			mJSON.put(key, value);
		} catch (Exception e) {
			Log.w("Failed to add mraid support data...");
		}

		return this;
	}

}
