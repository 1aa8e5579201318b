// Stand-in for the JPush Android SDK (cn.jpush.android, not served: io.github.jpush:jiguang-sdk is
// JPush's server-side REST client, and the device SDK needs native libraries and the JPush cloud).
// A custom (pass-through) message as the SDK hands it to JPushMessageService.onMessage.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', message='" + message + "'}";
    }
}
