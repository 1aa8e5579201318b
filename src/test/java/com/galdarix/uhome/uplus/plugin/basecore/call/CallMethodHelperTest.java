/*
 * Checks that a CallMethodHelper dispatches a call by action name to an action registered with
 * PluginActionManager and routes its answer to the right callback. A registered adding action
 * answers with a success result or an argument error. The Recorder keeps the callbacks in order as
 * strings. One registered call, one with a missing argument and one with an unknown name then give
 * success, error and not implemented. All three answers are recorded right after the calls return.
 */
package com.galdarix.uhome.uplus.plugin.basecore.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallMethodHelperTest {

    /** An action that answers with the sum of a and b, or an argument error. */
    static class AddAction extends UpPluginAction {
        @Override
        public String getAction() {
            return "testAdd";
        }

        @Override
        public void execute(String eventName, JSONObject params, Activity activity) {
            super.execute(eventName, params, activity);
            if (!params.has("a") || !params.has("b")) {
                onResult(createFailureResult("900003", "非法参数错误"));
                return;
            }
            JSONObject sum = new JSONObject();
            try {
                // optInt is used after the keys have been checked, so both values exist here.
                sum.put("sum", params.optInt("a") + params.optInt("b"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            onResult(createSuccessResult(sum));
        }
    }

    /**
     * Records each callback as one string in arrival order, so the test can check both the order
     * and the contents.
     */
    static class Recorder implements CallMethodCallBack {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(JSONObject successData) {
            calls.add("success " + successData);
        }

        @Override
        public void onError(String errorCode, String errorInfo, JSONObject errorData) {
            calls.add("error " + errorCode + " " + errorInfo);
        }

        @Override
        public void notImplemented() {
            calls.add("notImplemented");
        }
    }

    @Test
    public void callsRegisteredActionByName() throws Exception {
        // The factory ignores the platform it is given and always builds a new AddAction.
        assertTrue(PluginActionManager.getInstance().appendAction("testAdd", platform -> new AddAction()));
        CallMethodHelper helper = CallMethodHelper.getCallMethod(PluginPlatform.Flutter);
        Recorder recorder = new Recorder();

        // A null activity is passed, which AddAction never uses.
        helper.callMethod("evt", "testAdd", new JSONObject("{\"a\":2,\"b\":3}"), null, recorder);
        helper.callMethod("evt", "testAdd", new JSONObject("{\"a\":2}"), null, recorder);
        helper.callMethod("evt", "noSuchAction", new JSONObject(), null, recorder);

        // Three entries are present as soon as the calls return, so these answers arrive
        // synchronously.
        assertEquals(3, recorder.calls.size());
        // The "success " prefix is stripped and the rest is parsed back. The success result wraps
        // the action's object as retData, with retCode 000000 and retInfo SUCCESS.
        JSONObject ok = new JSONObject(recorder.calls.get(0).substring("success ".length()));
        assertEquals("000000", ok.getString("retCode"));
        assertEquals("SUCCESS", ok.getString("retInfo"));
        assertEquals(5, ok.getJSONObject("retData").getInt("sum"));
        assertEquals("error 900003 非法参数错误", recorder.calls.get(1));
        // A name with no registered action reaches notImplemented, not onError.
        assertEquals("notImplemented", recorder.calls.get(2));
    }
}
