// Working replacement for the QuickTracking SDK's share answer type (com.lydaas.qtsdk:qt-px-common).
package com.quick.qt.analytics.share;

import org.json.JSONObject;

public interface ShareResultHandler {
    void onShareResultSuccess(JSONObject result);

    void onShareResultFail(Throwable error);
}
