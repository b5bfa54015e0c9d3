// Working replacement for the QuickTracking SDK's tracking agent (com.lydaas.qtsdk:qt-px-common, not
// served here). It does the SDK's local work; what the SDK would send to its collection server is a
// record, one JSON line written to the Android log under the tag QtTrackAgent.
package com.quick.qt.analytics;

import static com.quick.qt.commonsdk.QtConfigure.debug;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.quick.qt.analytics.exposure.QTExposureConfig;
import com.quick.qt.analytics.exposure.QTExposureData;
import com.quick.qt.analytics.share.ShareResultHandler;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

public class QtTrackAgent {
    private static final Map<String, Object> globalProperties = new LinkedHashMap<>();
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static final Map<String, Map<String, Object>> pageProperties = new HashMap<>();
    private static final Set<View> exposedViews = Collections.newSetFromMap(new WeakHashMap<>());
    private static QTExposureConfig exposureConfig = new QTExposureConfig.Builder().build();
    private static boolean exposureEnabled, activityPaging = true;
    private static String userId, provider;
    private static Map<String, String> refShareParams;
    private static Application startedApplication;

    /** Called by QtConfigure.init: pages each activity, and keeps the query of a link that opened one. */
    public static void start(Application application) {
        if (application == startedApplication) return;
        startedApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                Uri link = activity.getIntent().getData();
                if (link != null && link.isHierarchical()) {
                    refShareParams = new LinkedHashMap<>();
                    for (String name : link.getQueryParameterNames()) refShareParams.put(name, link.getQueryParameter(name));
                }
            }

            public void onActivityResumed(Activity activity) {
                if (activityPaging) onPageStart(activity.getClass().getName());
            }

            public void onActivityPaused(Activity activity) {
                if (activityPaging) onPageEnd(activity.getClass().getName());
            }

            public void onActivityStarted(Activity activity) {}

            public void onActivityStopped(Activity activity) {}

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}

            public void onActivityDestroyed(Activity activity) {}
        });
    }

    private static void record(String kind, String id, Map<String, Object> properties, Long duration) {
        Map<String, Object> merged = new LinkedHashMap<>(globalProperties);
        if (properties != null) merged.putAll(properties);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("kind", kind);
        record.put("id", id);
        record.put("properties", merged);
        record.put("user", userId);
        record.put("provider", provider);
        if (duration != null) record.put("duration", duration);
        Log.i("QtTrackAgent", new JSONObject(record).toString());
    }

    public static void registerGlobalProperties(Context context, Map<String, Object> properties) {
        debug("registerGlobalProperties", properties);
        globalProperties.putAll(properties);
    }

    public static void unregisterGlobalProperty(Context context, String key) {
        debug("unregisterGlobalProperty", key);
        globalProperties.remove(key);
    }

    public static Object getGlobalProperty(Context context, String key) {
        debug("getGlobalProperty", key);
        return globalProperties.get(key);
    }

    public static String getGlobalProperties(Context context) {
        debug("getGlobalProperties");
        return new JSONObject(globalProperties).toString();
    }

    public static void clearGlobalProperties(Context context) {
        debug("clearGlobalProperties");
        globalProperties.clear();
    }

    public static void onProfileSignIn(String provider, String userId) {
        debug("onProfileSignIn", provider, userId);
        QtTrackAgent.provider = provider;
        QtTrackAgent.userId = userId;
    }

    public static void onProfileSignOff() {
        debug("onProfileSignOff");
        provider = userId = null;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> properties) {
        debug("onEventObject", eventId, properties);
        record("event", eventId, properties, null);
    }

    public static void onPageStart(String page) {
        debug("onPageStart", page);
        pageStarts.put(page, SystemClock.elapsedRealtime());
    }

    public static void onPageEnd(String page) {
        debug("onPageEnd", page);
        Long start = pageStarts.remove(page);
        if (start != null) record("page", page, pageProperties.remove(page), SystemClock.elapsedRealtime() - start);
    }

    public static void setPageProperty(Context context, String page, Map<String, Object> properties) {
        debug("setPageProperty", page, properties);
        pageProperties.put(page, properties);
    }

    public static void disableActivityPageCollection() {
        debug("disableActivityPageCollection");
        activityPaging = false;
    }

    /**
     * The flag is only passed to debug and changes nothing in this stub, whereas the SDK turns its
     * automatic collection of events on or off with it.
     */
    public static void setAutoEventEnabled(boolean enabled) {
        debug("setAutoEventEnabled", enabled);
    }

    public static void enableExposureCollection() {
        debug("enableExposureCollection");
        exposureEnabled = true;
    }

    public static void disableExposureCollection() {
        debug("disableExposureCollection");
        exposureEnabled = false;
    }

    public static void setExposureConfig(QTExposureConfig config) {
        debug("setExposureConfig");
        exposureConfig = config;
    }

    /** Once the minimum duration has passed, records the view if enough of it is on screen. */
    public static void addExposureView(View view, QTExposureData data) {
        debug("addExposureView", data.eventId, data.properties);
        if (!exposureEnabled) return;
        QTExposureConfig config = exposureConfig;
        view.postDelayed(() -> {
            Rect visible = new Rect();
            float area = (float) view.getWidth() * view.getHeight();
            if (!exposureEnabled || !view.isShown() || area == 0 || !view.getGlobalVisibleRect(visible)
                    || visible.width() * visible.height() < config.minVisibleRatio * area
                    || !config.repeated && !exposedViews.add(view)) return;
            record("exposure", data.eventId, data.properties, null);
            if (config.callback != null) config.callback.onExposure(view);
        }, config.minDuration);
    }

    /** Answers on the main thread's handler with a new share id, the params, and the url carrying them. */
    public static void requestShareParams(Context context, String url, Map<String, String> params, int timeout,
                                          ShareResultHandler handler) {
        // The timeout is never used in this stub, and the share id is a random UUID made on the
        // device at once, whereas the SDK waits up to that timeout for a share answer from its
        // service.
        debug("requestShareParams", url, params, timeout);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!url.matches("(?i)https?://.+")) {
                handler.onShareResultFail(new IllegalArgumentException("not an http or https url: " + url));
                return;
            }
            Map<String, String> shared = params == null ? new HashMap<>() : params;
            Uri.Builder link = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : shared.entrySet()) link.appendQueryParameter(param.getKey(), param.getValue());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("shareId", UUID.randomUUID().toString());
            result.put("params", shared);
            result.put("url", link.build().toString());
            handler.onShareResultSuccess(new JSONObject(result));
        });
    }

    public static Map<String, String> getRefShareParams(Context context) {
        debug("getRefShareParams");
        return refShareParams;
    }
}
