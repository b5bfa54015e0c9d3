// Working replacement for the QuickTracking SDK's exposure settings (com.lydaas.qtsdk:qt-px-common).
package com.quick.qt.analytics.exposure;

import android.view.View;

public class QTExposureConfig {
    public interface ExposureCallback {
        void onExposure(View view);
    }

    public final long minDuration;
    public final float minVisibleRatio;
    public final boolean repeated;
    public final ExposureCallback callback;

    private QTExposureConfig(Builder builder) {
        minDuration = builder.minDuration;
        minVisibleRatio = builder.minVisibleRatio;
        repeated = builder.repeated;
        callback = builder.callback;
    }

    public static class Builder {
        private long minDuration = 300;
        private float minVisibleRatio = 0.5f;
        private boolean repeated;
        private ExposureCallback callback;

        public Builder setMinDuration(long minDuration) {
            this.minDuration = minDuration;
            return this;
        }

        public Builder setMinVisibleRatio(float minVisibleRatio) {
            this.minVisibleRatio = minVisibleRatio;
            return this;
        }

        public Builder setRepeated(boolean repeated) {
            this.repeated = repeated;
            return this;
        }

        public Builder setExposureCallback(ExposureCallback callback) {
            this.callback = callback;
            return this;
        }

        public QTExposureConfig build() {
            return new QTExposureConfig(this);
        }
    }
}
