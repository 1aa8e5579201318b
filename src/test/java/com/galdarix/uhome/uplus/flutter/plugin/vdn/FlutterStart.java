/*
 * Brings up the Flutter side for tests in a fixed order: app context, then VDN, then FlutterBoost,
 * whose engine is returned. invoke plays Dart's part in a method call: it folds the three
 * MethodChannel.Result callbacks into one Answer and blocks until one of them has fired.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.app.Application;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.navigator.Navigator;
import com.idlefish.flutterboost.FlutterBoost;

import java.lang.reflect.Field;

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
        startVdn(app);
        FlutterBoostInit.initFlutterBoost(app);
        // The engine is not made here; it is read from the FlutterBoost singleton after
        // initFlutterBoost.
        return FlutterBoost.instance().getEngine();
    }

    /**
     * VDN as UPlusKitUpVdnInit starts it. Robolectric makes a new Application for each test while
     * VirtualDomain stays from an earlier one, whose page monitor would not see this test's
     * activities; so a VirtualDomain of another application is dropped first.
     */
    public static void startVdn(Application app) {
        try {
            // The private fields are read by name. If one is renamed, getDeclaredField throws, and
            // that surfaces as an IllegalStateException.
            Field instance = VirtualDomain.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Field context = Navigator.class.getDeclaredField("context");
            context.setAccessible(true);
            Field navigator = VirtualDomain.class.getDeclaredField("navigator");
            navigator.setAccessible(true);
            Object vdn = instance.get(null);
            // The instance is cleared only when its navigator's context is a different Application
            // object, compared by reference. Calling startVdn again for the same app leaves the
            // instance in place.
            if (vdn != null && context.get(navigator.get(vdn)) != app) {
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        VirtualDomain.initialize(app);
        VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);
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
            // The message is appended only when present: an error gives "error 900000 text", and a
            // success gives "success null" for a null value.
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
        // success and error set kind last, so once waitFor sees kind non-null, value and message
        // are already filled in.
        PluginCalls.waitFor(() -> answer.kind != null);
        return answer;
    }
}
