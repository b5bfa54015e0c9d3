package com.prinodex.app.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
* WeChat Pay callback entry; all handling is inherited from the DCloud base class.
*/

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
