package com.tencent.tmgp.hdyxnbhx.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

/**
 * 微信回调Activity
 */
public class WXEntryActivity extends YSDKWXEntryActivity {

}
