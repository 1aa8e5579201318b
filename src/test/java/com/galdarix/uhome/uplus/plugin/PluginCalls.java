/*
 * Test helper that calls plugin actions through a platform's CallMethodHelper, as the containers
 * do, and turns the callback into a JSONObject answer. send starts a call and returns a reference
 * that the success, error or not-implemented callback fills later. await and call then poll that
 * reference with waitFor, which keeps running the main looper so answers posted there are
 * delivered. Messages the actions push through the channel are collected in events.
 */
package com.galdarix.uhome.uplus.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Calls plugin actions the way the H5 and Flutter containers do, through one CallMethodHelper of a
 * platform, and waits for the answer (actions may answer on the main looper or another thread).
 */
public final class PluginCalls {
    /** The answer of an action that is not registered. */
    public static final JSONObject NOT_IMPLEMENTED = new JSONObject();

    /**
     * Obtained once in the constructor. It carries the message channel installed there, so every
     * call from this object uses that channel.
     */
    private final CallMethodHelper helper;
    private final Activity activity;
    /** What the actions' listeners pushed through the message channel, in order. */
    public final List<Object> events = new CopyOnWriteArrayList<>();

    public PluginCalls(PluginPlatform platform, Activity activity) {
        this.helper = CallMethodHelper.getCallMethod(platform);
        this.activity = activity;
        // Replacing the helper's message channel sends every pushed message into events instead of
        // a container.
        helper.setMessageChannel(new com.galdarix.uhome.uplus.plugin.basecore.call.MessageChannel() {
            @Override
            public <Data> void sendMessage(Data data) {
                events.add(data);
            }
        });
    }

    /** The action's answer: the result object on success; {retCode, retInfo[, retData]} on error. */
    public JSONObject call(String method, String params) {
        // Blocks until the action answers or waitFor times out.
        return await(send(method, params));
    }

    /**
     * If the waiting thread is interrupted, waitFor returns without its final assertion, so this
     * can return null.
     */
    public static JSONObject await(AtomicReference<JSONObject> answer) {
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Calls the action; its answer arrives later in the reference. */
    public AtomicReference<JSONObject> send(String method, String params) {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        try {
            // The event name is "evt_" plus the method name. Params are parsed by org.json, which
            // accepts the lenient form the tests use, such as {max:3} with unquoted keys and
            // single-quoted strings.
            helper.callMethod("evt_" + method, method, new JSONObject(params), activity, new CallMethodCallBack() {
                @Override
                public void onSuccess(JSONObject successData) {
                    answer.set(successData);
                }

                @Override
                public void onError(String errorCode, String errorInfo, JSONObject errorData) {
                    JSONObject error = new JSONObject();
                    try {
                        // putOpt skips a null errorData, so an error without data has only retCode
                        // and retInfo.
                        error.put("retCode", errorCode).put("retInfo", errorInfo).putOpt("retData", errorData);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    answer.set(error);
                }

                @Override
                public void notImplemented() {
                    // The shared NOT_IMPLEMENTED instance lets callers detect this case by
                    // identity.
                    answer.set(NOT_IMPLEMENTED);
                }
            });
        } catch (JSONException e) {
            // Params that are not valid JSON fail the call at once as IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
        return answer;
    }

    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds from now.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // also runs what the main looper has delayed
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns early, skipping the final assertion.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // A last idle runs anything still queued before the condition is checked one final time.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
