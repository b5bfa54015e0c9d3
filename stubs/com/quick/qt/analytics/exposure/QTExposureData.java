// Working replacement for the QuickTracking SDK's exposure data (com.lydaas.qtsdk:qt-px-common).
package com.quick.qt.analytics.exposure;

import java.util.Map;

public class QTExposureData {
    public final String eventId;
    public Map<String, Object> properties;

    public QTExposureData(String eventId) {
        this.eventId = eventId;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
