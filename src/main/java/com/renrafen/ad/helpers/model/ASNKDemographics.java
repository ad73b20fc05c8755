/*
 * Holds one process-wide JSON object of demographics that the setters fill in place and get()
 * hands out directly, so every caller shares the same object. Each setter writes one key and
 * replaces any earlier value. A failure is logged instead of thrown, and the instance is returned
 * for chaining.
 */
package com.renrafen.ad.helpers.model;

import com.renrafen.ad.helpers.Log;

import org.json.JSONObject;

public class ASNKDemographics {

    public enum Gender{
		UNKNOWN,
		MALE,
        FEMALE
	}

    private static final ASNKDemographics instance = new ASNKDemographics();
    public static ASNKDemographics getInstance() {
        return instance;
    }

    private static final String KEY_ZIP = "zip";
	private static final String KEY_AGE = "age";
	private static final String KEY_GENDER = "gender";
    private final JSONObject mJSON = new JSONObject();

	private ASNKDemographics() {
	}

    public JSONObject get(){
        return mJSON;
    }

	
	public ASNKDemographics setZipCode(final int zip) {
		try {
			mJSON.put(KEY_ZIP, zip);
		} catch (Exception e) {
			Log.e("Failed to set zip code");
		} 
		
		return this;
	}
	
	public ASNKDemographics setAge(final int age) {
		try {
			mJSON.put(KEY_AGE, age);
		} catch (Exception e) {
            Log.e("Failed to set age");
		} 
		
		return this;
	}
	public ASNKDemographics setGender(final Gender gender) {
		try {
			// Stored as the lowercase enum name, so FEMALE becomes "female"; a null gender throws
			// inside the try and is only logged.
			mJSON.put(KEY_GENDER, gender.name().toLowerCase());
		} catch (Exception e) {
            Log.e("Failed to set gender");
		} 
		
		return this;
	}
}
