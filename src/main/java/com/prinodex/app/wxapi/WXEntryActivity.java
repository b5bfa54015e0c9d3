package com.prinodex.app.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXCallbackActivity;

/**
* WeChat callback entry; all handling is inherited from the DCloud base class.
*/

public class WXEntryActivity extends AbsWXCallbackActivity {

}
