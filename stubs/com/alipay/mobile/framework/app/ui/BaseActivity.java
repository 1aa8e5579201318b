// Stand-in for the mPaaS framework's BaseActivity: the Activity base class of framework pages.
package com.alipay.mobile.framework.app.ui;

import android.app.Activity;

public class BaseActivity extends Activity {
}
