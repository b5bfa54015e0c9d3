// Working replacement for the QuickTracking SDK's set-up (com.lydaas.qtsdk:qt-px-common, not served
// here): it checks that a primary domain comes before preInit, and starts QtTrackAgent on init.
package com.quick.qt.commonsdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.quick.qt.analytics.QtTrackAgent;

import java.util.Arrays;
import java.util.UUID;

public class QtConfigure {
    private static String primaryDomain;
    private static boolean logEnabled;

    public static void setCustomDomain(String primary, String standby) {
        debug("setCustomDomain", primary, standby);
        primaryDomain = primary;
    }

    public static void preInit(Context context, String key, String channelName) {
        debug("preInit", key, channelName);
        if (TextUtils.isEmpty(primaryDomain)) {
            throw new IllegalStateException("setCustomDomain must give a primary domain before preInit");
        }
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        debug("init", key, channelName, deviceType);
        QtTrackAgent.start((Application) context.getApplicationContext());
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        debug("setLogEnabled", enabled);
    }

    public static void enableSDKMonitor(boolean enable) {
        debug("enableSDKMonitor", enable);
    }

    /** Made once, then kept in the app's SharedPreferences. */
    public static String getUMIDString(Context context) {
        debug("getUMIDString");
        SharedPreferences preferences = context.getSharedPreferences("qt_umid", Context.MODE_PRIVATE);
        String umid = preferences.getString("umid", null);
        if (umid == null) {
            umid = UUID.randomUUID().toString();
            preferences.edit().putString("umid", umid).apply();
        }
        return umid;
    }

    /** The debug line of a call while the log is enabled; QtTrackAgent writes its own through it. */
    public static void debug(String call, Object... args) {
        if (logEnabled) Log.d("QtTrackAgent", call + " " + Arrays.toString(args));
    }
}
