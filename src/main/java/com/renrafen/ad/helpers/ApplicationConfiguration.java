/*
 * Gathers facts about the host app and device from the PackageManager and the current activity
 * into one JSON object through getConfiguration. Each getter catches its own exceptions and falls
 * back to null, -1, false, an empty string or a default string, so one unreadable value does not
 * stop the rest. List values are joined into comma-separated strings. getMaxSize casts the context
 * to Activity outside its try. With any other context the cast throws, getConfiguration catches
 * it, and the earlier keys stay while maxSize is left out.
 */
package com.renrafen.ad.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.ViewGroup;

import com.renrafen.ad.helpers.interfaces.JSONHelper;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class ApplicationConfiguration implements JSONHelper {
    /**
     * Returned by getTargetSdk when the application info cannot be read.
     */
    private static String MINIMUM_TARGET_SDK = "3";
    /**
     * Returned by getLastUpdateTime when the field cannot be read.
     */
    private static String LAST_UPDATE_TIME = "0";
    /**
     * Name of the PackageInfo field that getLastUpdateTime reads by reflection.
     */
    private static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";

    public static CharSequence getAppName(Context con) {
        try {
            PackageManager pm = con.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
            return pm.getApplicationLabel(ai);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSignature(Context con) {
        try {
            PackageManager pm = con.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(con.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used, as a hex string; an empty array throws here and
            // yields null.
            return pi.signatures[0].toCharsString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersion(Context con) {
        try {
            PackageManager pm = con.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(con.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getAppShortVersion(Context con) {
        try {
            PackageManager pm = con.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(con.getPackageName(), 0);
            // versionCode; -1 signals that the package info could not be read.
            return pi.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    private static String getSourceMarket(Context con) {
        try {
            PackageManager pm = con.getPackageManager();
            return pm.getInstallerPackageName(con.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }

    private static Boolean getSafeModeState(Context con) {
        try {
            PackageManager pm = con.getPackageManager();
            return pm.isSafeMode();
        } catch (Exception e) {
            return false;
        }
    }

    private static String getSharedLibraries(Context con) {
        String result = "";
        try {
            PackageManager pm = con.getPackageManager();
            String libs[] = pm.getSystemSharedLibraryNames();
            // Null names are skipped and the trailing comma is trimmed. For example, ["a", null,
            // "b"] builds "a,b," and then "a,b"; an empty list stays "".
            for (String s : libs) {
                if (s != null) {
                    result += s + ",";
                }
            }
            if (result.length() > 0) {
                result = result.substring(0, result.length() - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getFeatureInfo(Context con) {
        String result = "";
        try {
            PackageManager pm = con.getPackageManager();
            FeatureInfo fi[] = pm.getSystemAvailableFeatures();
            // Same join as the shared libraries. Entries with a null name, such as the one that
            // only carries a GL version, are skipped.
            for (FeatureInfo f : fi) {
                if (f.name != null) {
                    result += f.name + ",";
                }
            }
            if (result.length() > 0) {
                result = result.substring(0, result.length() - 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private static String getTargetSdk(Context con) {
        String result = ApplicationConfiguration.MINIMUM_TARGET_SDK;
        try {
            PackageManager pm = con.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(con.getPackageName(), 0);
            // Stored as a string so it matches the default in type.
            result = "" + ai.targetSdkVersion;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getLastUpdateTime(Context con) {
        String result = ApplicationConfiguration.LAST_UPDATE_TIME;
        try {
            PackageManager pm = con.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(con.getPackageName(), 0);
            // Read by reflection, so if the field is missing the exception is caught and "0" is
            // kept; otherwise the value's toString is returned.
            Field f = pi.getClass().getField(ApplicationConfiguration.KEY_LAST_UPDATE_TIME);
            result = f.get(pi).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getRequestedPermissions(Context con) {
        String result = "";
        try {
            PackageManager pm = con.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(
                    con.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String permissionList[] = pi.requestedPermissions;

            // With no requested permissions the array is null and the result stays "".
            if (permissionList != null) {
                for (String s : permissionList) {
                    result += s + ",";
                }

                if (result.length() > 0) {
                    result = result.substring(0, result.length() - 1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getMaxSize(Context con) {
        JSONObject out = new JSONObject();
        Activity act = (Activity)con;
        ViewGroup parent = act.findViewById(android.R.id.content);

        try {
            // Size of the content frame in dips; before layout, getWidth and getHeight return 0.
            out.put("width", ASNKUtils.convertPixelsToDips(con, parent.getWidth()));
            out.put("height", ASNKUtils.convertPixelsToDips(con, parent.getHeight()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return out;
    }


    public static JSONObject getConfiguration(Context con) {
        JSONObject configuration = new JSONObject();

        try {
            // Each put returns the same object, so keys are added in this order. An exception
            // stops the chain but keeps the keys already added. A null value removes the key
            // rather than storing it.
            configuration
                .put("displayName", ApplicationConfiguration.getAppName(con))
                .put("apiLevel", DeviceConfiguration.getAPILevel())
                .put("sdkName", Build.VERSION.RELEASE)
                .put("version", ApplicationConfiguration.getAppShortVersion(con))
                .put("identifier", con.getPackageName())
                .put("sourceMarket", ApplicationConfiguration.getSourceMarket(con))
                .put("safeMode", ApplicationConfiguration.getSafeModeState(con))
                .put("sharedLibraries", ApplicationConfiguration.getSharedLibraries(con))
                .put("featureInfo", ApplicationConfiguration.getFeatureInfo(con))
                .put("targetSdk", ApplicationConfiguration.getTargetSdk(con))
                .put("lastUpdateTime", ApplicationConfiguration.getLastUpdateTime(con))
                .put("requestedPermissions", ApplicationConfiguration.getRequestedPermissions(con))
                .put("maxSize", ApplicationConfiguration.getMaxSize(con));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return configuration;
    }
}
