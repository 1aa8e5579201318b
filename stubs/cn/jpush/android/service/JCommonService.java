// Stand-in for the JPush Android SDK (cn.jpush.android, not served; see cn.jpush.android.api.JPushCloud).
// The SDK's long-lived service, which the app declares through a subclass; the stand-in keeps no connection.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
