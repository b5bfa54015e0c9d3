/*
 * Forwards to onExposure with no script callback, so it only logs.
 */
package uts.sdk.modules.QTAnalytics

import android.view.View

open class ExpCallbackByJs : ExpCallback() {
    public fun onExposureByJs(view: View) {
        this.onExposure(view)
    }
}
