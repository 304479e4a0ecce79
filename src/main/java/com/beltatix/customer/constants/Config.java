package com.beltatix.customer.constants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's settings: the servers' base URLs and analytics.
 * All base URLs come from one setting, the system property {@code beltatix.server},
 * which points at the backend on this machine unless a run gives another address.
 */
public class Config {

    private static final String SERVER_PROPERTY = "beltatix.server";
    private static final String DEFAULT_SERVER = "http://localhost:8080/";

    private static Config config;
    private Context context;

    private Config() {
    }

    public static synchronized Config getInstance() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    public static Config getInstance(Context context) {
        Config instance = getInstance();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public String getBaseUrl() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        return server.endsWith("/") ? server : server + "/";
    }

    public String getProductSelectorBaseUrl() {
        return getBaseUrl() + "productselector/";
    }

    public String getTringgoBaseUrl() {
        return getBaseUrl() + "trringo/";
    }

    public String getPf04BaseUrl() {
        return getBaseUrl() + "pf04/";
    }

    /**
     * Base of the directions service that the map screens call; served by the same server.
     */
    public String getMapsBaseUrl() {
        return getBaseUrl();
    }

    public boolean isBuildDebuggable() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The live servers are reached over https; a local or test server is not.
     */
    public boolean isLiveUrl() {
        return getBaseUrl().startsWith("https://");
    }

    public void logFirebaseEvent(String event, Bundle params) {
        if (context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(event, params);
        }
    }
}
