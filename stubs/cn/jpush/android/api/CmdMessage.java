// Stand-in for the JPush Android SDK (cn.jpush.android, not served; see JPushCloud).
// Result of an SDK command (cmd 10000 carries the vendor channel's token and platform in extra).
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
    public Bundle extra;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "', extra=" + extra + '}';
    }
}
