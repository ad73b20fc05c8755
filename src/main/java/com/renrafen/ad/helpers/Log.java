package com.renrafen.ad.helpers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This LogWrapper class has some additional static functions that print out log with tag 'Renrafen'. 
 */
public class Log{
	/**
	 * Set this static variable: LOG_ENABLED enables the Renrafen Log. 
	 */
	public static boolean LOG_ENABLED                           = false;
	/**
	 * Tag used for all log output. 
	 */
	public static final String TAG = "Renrafen";
	
	private static volatile HashMap<String, ArrayList<Object>> logMap = new HashMap<String, ArrayList<Object>>();
	
	public static void add(String type, Object object){
		
		if(LOG_ENABLED) {
			ArrayList<Object> list = logMap.get(type);
			
			if(list != null){
				list.add(object);
			} else {
				list = new ArrayList<Object>();
				list.add(object);
				logMap.put(type, list);
			}
			
			w("Type: " + type + "; Log: " + object);
		}
	}
	
	public static ArrayList<Object> get(String type){
		return logMap.get(type);
	}

	public static void v(String message) {
		if (LOG_ENABLED)
			android.util.Log.v(TAG, message);
    
	}

	public static void i(String message) {
		if(LOG_ENABLED) {
	        android.util.Log.i(TAG, message);
        }
	}

	public static void d(String message) {
		if(LOG_ENABLED) {
        android.util.Log.d(TAG, message);
        }
	}

	public static void w(String message) {
		if(LOG_ENABLED) 
			android.util.Log.w(TAG, message);
	}

	public static void w(String message, Throwable throwable) {
		if(LOG_ENABLED) {
	        android.util.Log.w(TAG, message, throwable);
        }
	}

	public static void e(String message) {
		if(LOG_ENABLED) {
        android.util.Log.e(TAG, message);
        }
	}

	public static void e(String message, Throwable throwable) {
		if(LOG_ENABLED) {
        android.util.Log.e(TAG, message, throwable);
        }
	}
	/**
   	 * The log will be printed, no matter what internal log settings are.
   	 * @param message  the message that needs to be printed
   	 */
	public static void customLog(String message){
		android.util.Log.i(TAG, message);
	}
}
