// Stand-in for the uni-app WeChat sign-in and share feature: it writes WeChat's answer to the log,
// answers that nothing was done and finishes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("WXCallback", getClass().getSimpleName() + " got " + getIntent() + " " + getIntent().getExtras());
        setResult(RESULT_CANCELED);
        finish();
    }
}
