package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.app.Application;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * Test start of the Flutter side as the start path makes it: the app context (BirdApplication), VDN
 * (UPlusKitUpVdnInit), then
 * FlutterBoostInit, whose engine attaches the app's plugins; and Dart's side of a method call.
 */
public final class FlutterStart {

    private FlutterStart() {
    }

    public static FlutterEngine start(Application app) {
        AppContext.initContext(app);
        VirtualDomain.initialize(app);
        VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);
        FlutterBoostInit.initFlutterBoost(app);
        return FlutterBoost.instance().getEngine();
    }

    /** What Dart got back for a method call. */
    public static final class Answer {
        /** "success", "error" or "notImplemented" */
        public String kind;
        /** the success value, or the error code */
        public Object value;
        public String message;

        @Override
        public String toString() {
            return kind + " " + value + (message == null ? "" : " " + message);
        }
    }

    public static Answer invoke(FlutterEngine engine, String channel, String method, Object arguments) {
        Answer answer = new Answer();
        engine.getDartExecutor().invokeMethodFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.value = result;
                answer.kind = "success";
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer.value = errorCode;
                answer.message = errorMessage;
                answer.kind = "error";
            }

            @Override
            public void notImplemented() {
                answer.kind = "notImplemented";
            }
        });
        PluginCalls.waitFor(() -> answer.kind != null);
        return answer;
    }
}
