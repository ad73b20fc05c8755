/*
 * Gathers a snapshot of the device into one JSONObject. getConfiguration is the entry point and
 * calls each private helper, directly or through another helper. Each helper reads one Android
 * system service, a /proc or /sys file, or Build fields, and returns a value or a sub-object. Most
 * helpers catch their own exceptions and return empty or partial objects, null, 0 or false, so one
 * missing service seldom stops the rest. Several fields depend on isPermissionAvailable, and the
 * identifier block also depends on the RenrafenView.LIMIT_AD_TRACKING flag. getRotation and
 * getAPILevel are public and can also be called alone.
 */
package com.renrafen.ad.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.renrafen.ad.helpers.enums.Orientation;
import com.renrafen.ad.helpers.interfaces.JSONHelper;
import com.renrafen.ad.view.RenrafenView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.OpenUDID.RenrafenOpenUDID_manager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.odinmobile.android.ODIN;

/**
* This class is used to get device configuration.
*/
public class DeviceConfiguration implements JSONHelper{


	/**
	 * Builds the telephony sub-object. The phone type, network type and data state are read
	 * whenever the telephony service exists; the other keys need further checks below.
	 */
	private static JSONObject getTelephonyInfo(Context ctx){
		JSONObject telephonyJSON = new JSONObject();
		boolean hasTelephony = false;

		try {

			final Object service = ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if(service != null){
				hasTelephony = true;
				final TelephonyManager telephonyManager = (TelephonyManager) service;

				telephonyJSON.put("phone_type", telephonyManager.getPhoneType());
				telephonyJSON.put("network_type", telephonyManager.getNetworkType());
				telephonyJSON.put("data_state", telephonyManager.getDataState());

				// The phone number and software version are read only when READ_PHONE_STATE is
				// declared by the app.
				if(isPermissionAvailable(ctx, Manifest.permission.READ_PHONE_STATE)){
					telephonyJSON.put("device_software_version", telephonyManager.getDeviceSoftwareVersion());
					telephonyJSON.put("line1_number", telephonyManager.getLine1Number());
				}

				int state = telephonyManager.getSimState();

				// The carrier name and roaming flag are added only when the SIM reports
				// SIM_STATE_READY. With no SIM, or a locked one, these keys are absent.
				if(state == TelephonyManager.SIM_STATE_READY){
					telephonyJSON.put("carrier", telephonyManager.getSimOperatorName());
					telephonyJSON.put("roaming", telephonyManager.isNetworkRoaming());
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// "available" is put in its own try after the main block, so it is still set when a query
		// above throws. It is true only if the telephony service was found.
		try{
			telephonyJSON.put("available", hasTelephony);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return telephonyJSON;
	}

	/**
	 * Each flag is a membership test on the set of sensor types in the full sensor list. "gps"
	 * also needs ACCESS_FINE_LOCATION declared and a registered GPS provider. If a call throws,
	 * for example on a null manager, the flags after it are missing from the returned object.
	 */
	private static JSONObject getSensorsInfo(Context ctx){
		JSONObject sensorsJSON = new JSONObject();

		try {
			LocationManager locationManager    = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			SensorManager   sensorManager      = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
			List<Sensor>    deviceSensors      = sensorManager.getSensorList(Sensor.TYPE_ALL);
			// Collecting types into a set makes several sensors of one type count once and keeps
			// each contains check cheap.
			Set<Integer>    deviceSensorsTypes = new HashSet<Integer>();

			for(Sensor s : deviceSensors) {deviceSensorsTypes.add(s.getType()); }

			sensorsJSON.put("gps",   isPermissionAvailable(ctx, Manifest.permission.ACCESS_FINE_LOCATION) &&
				locationManager.getProvider(LocationManager.GPS_PROVIDER) != null);

			sensorsJSON.put("accelerometer", deviceSensorsTypes.contains(Sensor.TYPE_ACCELEROMETER) &&
				deviceSensorsTypes.contains(Sensor.TYPE_MAGNETIC_FIELD));

			sensorsJSON.put("compass", deviceSensorsTypes.contains(Sensor.TYPE_ACCELEROMETER) &&
				deviceSensorsTypes.contains(Sensor.TYPE_MAGNETIC_FIELD));

			sensorsJSON.put("shake", deviceSensorsTypes.contains(Sensor.TYPE_ACCELEROMETER));

			sensorsJSON.put("gyroscope", deviceSensorsTypes.contains(Sensor.TYPE_GYROSCOPE) &&
				deviceSensorsTypes.contains(Sensor.TYPE_MAGNETIC_FIELD));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sensorsJSON;
	}

	/**
	 * Reads the logical density of the default display. Returns 0 when no window service is
	 * available.
	 */
	private static float getScreenDensity(Context ctx){
		final Object service =  ctx.getSystemService(Context.WINDOW_SERVICE);
		if(service != null){
			final WindowManager   window    = (WindowManager) service;
			final Display         d         = window.getDefaultDisplay();
			final DisplayMetrics  dm        = new DisplayMetrics();

			d.getMetrics(dm);

			return dm.density;
		}
		return 0;
	}
	/**
	 * Gives the default display's pixel width converted to dips by ASNKUtils.convertPixelsToDips.
	 * Returns 0 when no window service is available.
	 */
	private static int getScreenWidth(Context ctx){
		final Object service =  ctx.getSystemService(Context.WINDOW_SERVICE);
		if(service != null){
			final WindowManager   window    = (WindowManager) service;
			final Display         d         = window.getDefaultDisplay();
			final DisplayMetrics  dm        = new DisplayMetrics();

			d.getMetrics(dm);

			return ASNKUtils.convertPixelsToDips(ctx, dm.widthPixels);
		}
		return 0;
	}
	/**
	 * Same as getScreenWidth, but uses the pixel height.
	 */
	private static int getScreenHeight(Context ctx){
		final Object service = ctx.getSystemService(Context.WINDOW_SERVICE);
		if(service != null){
			final WindowManager   window    = (WindowManager) service;
			final Display         d         = window.getDefaultDisplay();
			final DisplayMetrics  dm        = new DisplayMetrics();

			d.getMetrics(dm);

			return ASNKUtils.convertPixelsToDips(ctx, dm.heightPixels);
		}
		return 0;
	}

	/**
	 * Joins the manufacturer and the product name with one space.
	 */
	private static String getDeviceModel(){
		return Build.MANUFACTURER + " " + Build.PRODUCT;
	}

	/**
	 * Copies raw integer constants from the resource Configuration. The object stays empty if the
	 * configuration is null or reading it throws.
	 */
	private static JSONObject getMiscellaneous(Context context){
		JSONObject miscJSON = new JSONObject();

		try {
			final Configuration conf = context.getResources().getConfiguration();
			if(conf != null){
				miscJSON.put("keyboard",    conf.keyboard);
				miscJSON.put("mcc",          conf.mcc);
				miscJSON.put("mnc",          conf.mnc);
				miscJSON.put("navigation",  conf.navigation);
				miscJSON.put("touchscreen", conf.touchscreen);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return miscJSON;
	}

	/**
	 * When no network is active, getActiveNetworkInfo returns null. The exception that follows is
	 * caught, and the object comes back empty.
	 */
	private static JSONObject getNetworkInfo(Context ctx){
		JSONObject network = new JSONObject();
		try {
			final ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

			final NetworkInfo ni = connectivity.getActiveNetworkInfo();

			network.put("type", ni.getTypeName());
			network.put("isConnected", ni.isConnected());
			network.put("isAvailable", ni.isAvailable());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return network;
	}

	/**
	 * hasVibrator is looked up by reflection, so this runs on API levels without that method.
	 * Returns false only when there is no vibrator service at all.
	 */
	private static boolean getVibratorInfo(Context ctx){
		final Vibrator service = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		if(service != null){
			try{
				final Method m = service.getClass().getMethod("hasVibrator");
				return (Boolean) m.invoke(service);
			} catch(Exception e){
				// Assume a vibrator is present when hasVibrator can't be called
				return true;
			}
		}
		return false;
	}

	/**
	  * This method returns app's Orientation.
	  * @param context  The activity's context
	  * @return The orientation of the app. Possible values are Landscape, Inverse Landscape, Portrait, Inverse Portrait
	*/
	public static Orientation getRotation(Context context) {
	    //Get an instance of WindowManager
	    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    // Get the current orientation
	    int orientation = 0;
	    // getRotation is called by reflection. Where it cannot be found or called, the older
	    // getOrientation value is used instead.
	    try {
	    	final Method m = display.getClass().getMethod("getRotation");
	    	orientation = (Integer) m.invoke(display);
	    } catch(Exception e){
	    	orientation = display.getOrientation();
	    }
  
	    // Precondition: context must be an Activity, because it is cast here. A plain Context
	    // throws ClassCastException. Inside getConfiguration that exception is caught, and every
	    // key after "width" and "height" is skipped.
	    DisplayMetrics dm = new DisplayMetrics();
	    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

	    int width = dm.widthPixels;
	    int height = dm.heightPixels;

	    // Rotation 0 or 180 on a taller-than-wide screen, or 90 or 270 on a wider-than-tall one,
	    // means the device's natural orientation is portrait. In that case rotation maps directly:
	    // rotation 90 at 1280x800 gives LANDSCAPE_RIGHT.
	    if((orientation == Surface.ROTATION_0
	            || orientation == Surface.ROTATION_180) && height > width ||
	        (orientation == Surface.ROTATION_90
	            || orientation == Surface.ROTATION_270) && width > height) {
	        switch(orientation) {
	            case Surface.ROTATION_0   : return Orientation.PORTRAIT;
	            case Surface.ROTATION_90  : return Orientation.LANDSCAPE_RIGHT;
	            case Surface.ROTATION_180 : return Orientation.PORTRAIT_UPSIDE_DOWN;
	            case Surface.ROTATION_270 : return Orientation.LANDSCAPE_LEFT;
	            default                   : return Orientation.PORTRAIT;
	        }
	    }else{
	        // Otherwise the natural orientation is landscape, and the mapping shifts by a quarter
	        // turn. For example, rotation 0 at 1280x800 gives LANDSCAPE_RIGHT, and rotation 90 at
	        // 800x1280 gives PORTRAIT.
	        switch(orientation) {
	            case Surface.ROTATION_0   : return Orientation.LANDSCAPE_RIGHT;
	            case Surface.ROTATION_90  : return Orientation.PORTRAIT;
	            case Surface.ROTATION_180 : return Orientation.LANDSCAPE_LEFT;
	            case Surface.ROTATION_270 : return Orientation.PORTRAIT_UPSIDE_DOWN;
	            default                   : return Orientation.PORTRAIT;
	        }
	    }
	}

	/**
	  * This method returns OS's API Level for this device.
	  * @return  return device's os api level
	*/
	public static int getAPILevel() {
		try {
			// SDK_INT is read by reflection. When the field is missing or unreadable, 3 is
			// returned.
			final Field f = Build.VERSION.class.getField("SDK_INT");  
			return f.getInt(null);
		} catch (Exception e) {
			return 3;
		}
	}

	private static String intToIp(int i) {
		return ((i)        & 0xFF) + "." +
		((i >> 8) & 0xFF) + "." +
		((i >> 16) & 0xFF) + "." +
		(i >> 24 & 0xFF);
	}

	/**
	 * Checks the permissions the app requests in its manifest, not whether they were granted at
	 * runtime. The match is a substring search in the Arrays.toString text of that list. Returns
	 * false on any exception or when no permissions are requested.
	 */
	private  static boolean isPermissionAvailable(Context context, String permission){
		try {
			final PackageManager pm = context.getPackageManager();
			final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

			final String[] permissions = pi.requestedPermissions;
			if(permissions != null){
				return Arrays.toString(permissions).contains(permission);
			}

		} catch (Exception e) {}
		return false;
	}
	/**
	 * Get user's wifi network local IP Address.
	 */
	private static String getLocalIpAddress(Context ctx)  {

		try
		{
			// Without a declared ACCESS_WIFI_STATE, this returns null before WifiManager is
			// touched. getConfiguration then stores "current_ip" as null.
			if(!isPermissionAvailable(ctx, Manifest.permission.ACCESS_WIFI_STATE))
			{
				return null;
			}

			final WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo wifiInfo             = wifiManager.getConnectionInfo();
			final int ipAddress                 = wifiInfo.getIpAddress();

			return intToIp(ipAddress);


		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}

	}

	private static String getDeviceId(Context ctx){
		
        String deviceId = null;

        // Returns null until the OpenUDID manager reports it is initialized, so an early call
        // yields no openudid.
        if(RenrafenOpenUDID_manager.isInitialized()){
            deviceId = RenrafenOpenUDID_manager.getOpenUDID();
        }

		return deviceId;
	}

	private static JSONObject getCpuInfo(){
		final JSONObject cpu = new JSONObject();
		try{
			// Scales the usage value by 100 and truncates it to int. For example, 0.375 becomes
			// 37.
			cpu.put("cpuUsage", (int)(ASNKUtils.getCpuUsage()*(100.0f)));
		} catch(Exception e){
			e.printStackTrace();
		}
		return cpu;
	}

	private static JSONObject getMemoryInfo(){
			final JSONObject memory = new JSONObject();
			try{
				String path = "/proc/meminfo";
				String firstLines = "";
				try (final BufferedReader reader = new BufferedReader(new FileReader(path), 8192)) {

					for(int i = 0; i < 2; i++){
						firstLines += " " + reader.readLine();
					}
					// The leading space adds an empty first token, which sets the indexes. For
					// example, " MemTotal: 2048 kB MemFree: 512 kB" splits into "", "MemTotal:",
					// "2048", "kB", "MemFree:", "512", "kB", so index 2 is 2048 and index 5 is
					// 512. Both values are in kB, as /proc/meminfo reports them.
					final String[] parts = firstLines.split("\\s+");
					memory.put("total", Integer.valueOf(parts[2]).intValue());
					memory.put("free", Integer.valueOf(parts[5]).intValue());
				} catch (IOException exception) {
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		
			return memory;
		}
	/**
	 * This method is to offer some useful device information.
	 * @param ctx  The activity's context
	 * @return The device's configuration, e.g. Density; Sensors info; Network info; open UDID; device OS; ip address, etc.
	 */
	public static JSONObject getConfiguration(Context ctx){

		// Keys are put in order inside one try. An exception stops every later key, and the
		// partial object is still returned.
		final JSONObject config = new JSONObject();

		try {
            config.put("device_os",     "android");
            config.put("device_os_version", Build.VERSION.SDK);
            config.put("device_model",  getDeviceModel());
            config.put("current_ip",    DeviceConfiguration.getLocalIpAddress(ctx));

            final JSONObject id = new JSONObject();

            // When LIMIT_AD_TRACKING is true, openudid, device_id and country_code are left out.
            // The "id" object still receives "macs".
            if(!RenrafenView.LIMIT_AD_TRACKING){
	            id.put("openudid", DeviceConfiguration.getDeviceId(ctx));
            
            	// This nested try limits a failure here to a warning, so the MAC list and later
            	// keys are still filled.
            	try {
	            	if(isPermissionAvailable(ctx, Manifest.permission.READ_PHONE_STATE)){
	            		final Object service = ctx.getSystemService(Context.TELEPHONY_SERVICE);
	            		if(service != null){
	            			final TelephonyManager telephonyManager = (TelephonyManager) service;
	            			id.put("device_id", telephonyManager.getDeviceId());
	            			int state = telephonyManager.getSimState();
							if(state == TelephonyManager.SIM_STATE_READY){
								config.put("country_code", telephonyManager.getSimCountryIso());
	            			}
	            		}  	
	            	}
            	} catch(Exception e){
            		Log.w("Can't get device id and country code.");
            	}

            }

            JSONArray macs = new JSONArray();
            
            // MACs are gathered for every interface with a non-empty name, whatever the tracking
            // flag says. Each interface's address file is read, uppercased, trimmed and hashed
            // with ODIN.SHA1. Each interface has its own catch, so an unreadable file drops only
            // that interface.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
	     	while( en.hasMoreElements() )
	        {
	            NetworkInterface intf = en.nextElement();
	            try{
	            	String name = intf.getName();
					if(!name.equals("")) {
		            	macs.put(ODIN.SHA1(ASNKUtils.convertStreamToString(new FileInputStream(new File("/sys/class/net/" + name + "/address"))).toUpperCase().trim()));
		            }
	            }
				catch( Exception e) {
					e.printStackTrace();
	            }
	        }
            

            id.put("macs", macs);
			config.put("id", id);
		    config.put("density",       DeviceConfiguration.getScreenDensity(ctx));
            config.put("width",         DeviceConfiguration.getScreenWidth(ctx));
            config.put("height",        DeviceConfiguration.getScreenHeight(ctx));
            // Stores the enum constant name. This step needs ctx to be an Activity.
            config.put("orientation",   getRotation(ctx).name());
            config.put("sensors",       getSensorsInfo(ctx));
            config.put("network",       getNetworkInfo(ctx));
            config.put("cpu",           getCpuInfo());
            config.put("memory",        getMemoryInfo());
            config.put("telephony",     getTelephonyInfo(ctx));
            config.put("vibrator",      getVibratorInfo(ctx));
            config.put("misc",          getMiscellaneous(ctx));

        } catch (Exception e){
			e.printStackTrace();
		}
	
	    return config;
	
	}
}
