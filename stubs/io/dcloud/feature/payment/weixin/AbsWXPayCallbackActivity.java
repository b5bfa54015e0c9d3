// Stand-in for the uni-app WeChat Pay feature: it writes WeChat's answer to the log, answers unpaid
// (RESULT_CANCELED) and finishes. Nothing lets a run pay.
package io.dcloud.feature.payment.weixin;

public class AbsWXPayCallbackActivity extends AbsWXCallbackActivity {
}
