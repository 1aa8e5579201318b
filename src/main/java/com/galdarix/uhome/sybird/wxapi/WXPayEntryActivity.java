package com.galdarix.uhome.sybird.wxapi;

/**
 * WeChat starts this page with the pay result.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
