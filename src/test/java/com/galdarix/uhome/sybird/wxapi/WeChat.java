/*
 * Stands in for the WeChat client replying to a request. The response is written into a Bundle,
 * sent through the SDK's MMessageActV2 channel to the given activity of this app, and the intent
 * that send started is then built and set up under Robolectric, so the page handles the reply as
 * it would from the real client.
 */
package com.galdarix.uhome.sybird.wxapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays WeChat's part: it answers a request by starting the app's wxapi page through the SDK's channel. */
public final class WeChat {

    private WeChat() {
    }

    public static void answer(BaseResp resp, Class<? extends Activity> page) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key travels in the same bundle as the response fields, so the page's SDK
        // handler receives it with them.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = page.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // getNextStartedActivity takes the intent started by send; any activity started in between
        // would be taken instead.
        Robolectric.buildActivity(page, shadowOf(app).getNextStartedActivity()).setup();
    }
}
