/*
 * A lazily created singleton registry that maps lower-cased network names to adapter classes.
 * Callers register classes with addMediationNetwork. createAdapterInstance then builds one through
 * its no-arg constructor and calls the base class's private init by reflection, passing the ad
 * view, the web view and the network parameters.
 */
package com.renrafen.ad.helpers;

import com.renrafen.ad.view.RenrafenView;
import com.renrafen.ad.view.RenrafenWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ASNKMediationManager {
    private static ASNKMediationManager instance;
    public static ASNKMediationManager getInstance() {
        if (instance == null) {
            instance = new ASNKMediationManager();
        }
        return instance;
    }

    private HashMap<String, Class<? extends AdAdapter>> mHandlers;

    private ASNKMediationManager() {
        mHandlers = new HashMap<String, Class<? extends AdAdapter>>();
    }

    public ASNKMediationManager addMediationNetwork(String name, Class<? extends AdAdapter> handlerClass) {
        // Names are lower-cased on both put and get, so lookups ignore case; registering the same
        // name again replaces the earlier class.
        mHandlers.put(name.toLowerCase(), handlerClass);
        return this;
    }

    public Class<? extends AdAdapter> getAdapterClass(String name) {
        return mHandlers.get(name.toLowerCase());
    }

    public AdAdapter createAdapterInstance(String name, RenrafenView ad, RenrafenWebView hl, JSONObject aParams) {
        Class<? extends AdAdapter> handlerClass = getAdapterClass(name);
        try {
            // For an unregistered name the class is null, so the exception thrown here is caught
            // and null is returned. A missing no-arg constructor or a failing init also returns
            // null.
            Constructor<? extends AdAdapter> ctor = handlerClass.getConstructor();
            AdAdapter obj = ctor.newInstance();
            // init is private on AdAdapter, so setAccessible is needed before invoke.
            Method m = AdAdapter.class.getDeclaredMethod("init", new Class[] {RenrafenView.class, RenrafenWebView.class, JSONObject.class});
            m.setAccessible(true);
            m.invoke(obj, ad, hl, aParams);
            return obj;
        } catch (Exception e) {
            Log.e("Failed to init external AdHandler for " + name);
        }
        return null;
    }

    public boolean hasAdapter(String name) {
        // Unlike getAdapterClass, this returns false for a null name instead of throwing.
        return name != null && mHandlers.containsKey(name.toLowerCase());
    }

    public JSONArray getAvailableAdapters() {
        JSONArray arrObj = new JSONArray();
        for (String s : mHandlers.keySet()) {
            arrObj.put(s.toLowerCase());
        }
        return arrObj;
    }
}
