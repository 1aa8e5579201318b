/*
 * Checks the VDN bridge methods of a Nebula page that open another container page and carry a
 * result back to the caller. The opener sends goToPageForResult and keeps its bridge context. The
 * opened activity is then started by hand, and its goBackWithResult call closes it. After the
 * opener is restarted, the result arrives in the saved context. Calls without a URL must answer
 * the blank-URL code.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NebulaVdnModuleTest {

    @After
    public void tearDown() {
        NebulaStart.finish();
    }

    /**
     * goToPageForResult opens the web page in a new container page; its goBackWithResult
     * closes it and the opener's call is answered with the result; goToPage and goToPageForResult
     * without a URL answer the blank-URL error.
     */
    @Test
    public void pageForResultAndBack() {
        NebulaStart.start();
        ActivityController<H5Activity> opener = NebulaStart.openActivity(
                new Intent().setClassName("com.galdarix.uhome.sybird", H5Activity.class.getName())
                        .putExtra("url", "https://pages.example/list.html"));
        // Holds the bridge context of the pending call, because its answer only arrives after the
        // opened page has closed and the opener has resumed.
        AtomicReference<H5BridgeContext> call = new AtomicReference<>();
        // nextStarted runs the event and returns the Intent of the next H5Activity that was
        // started, which is the page the bridge asked to open.
        Intent opened = NebulaStart.nextStarted(H5Activity.class, () -> call.set(opener.get().getH5Page()
                .sendEvent("goToPageForResult", param("url", "https://pages.example/pick.html"))));
        assertEquals(H5Activity.class.getName(), opened.getComponent().getClassName());
        // The check uses startsWith because the url extra may carry more after the requested
        // address.
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").startsWith("https://pages.example/pick.html"));

        // Pausing and stopping the opener mimics Android hiding it behind the new page; the later
        // restart and resume is when the result gets delivered back.
        opener.pause().stop();
        ActivityController<H5Activity> picker = NebulaStart.openActivity(opened);
        JSONObject back = NebulaStart.call(picker.get().getH5Page(), "goBackWithResult", param("result", "{\"picked\":\"p-1\"}"));
        assertEquals("000000", back.getString("retCode"));
        // goBackWithResult must both answer success and finish the picker activity.
        assertTrue(picker.get().isFinishing());
        picker.pause().stop().destroy();
        opener.restart().resume();

        // Delivery is asynchronous, so the test polls until the saved context has recorded an
        // answer.
        waitFor(() -> !call.get().getResults().isEmpty());
        JSONObject result = call.get().getResults().get(0);
        assertEquals("000000", result.getString("retCode"));
        // The result string passes through unchanged under retData.resultFromH5.
        assertEquals("{\"picked\":\"p-1\"}", result.getJSONObject("retData").getString("resultFromH5"));

        // 200001 is the blank-URL error; goToPage and goToPageForResult must both answer it when
        // no url is given.
        assertEquals("200001", NebulaStart.call(opener.get().getH5Page(), "goToPage", param()).getString("retCode"));
        assertEquals("200001", NebulaStart.call(opener.get().getH5Page(), "goToPageForResult", param()).getString("retCode"));
    }
}
