/*
 * Checks page actions that leave their state in the app's memory storage, and reads that storage
 * directly to see what each action wrote. The tab bar mask and resume parameter checks run before
 * VhsaleInit is initialised, and the float window calls run after it.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.galdarix.uhome.sybird.application.init.VhsaleInit;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NebulaSpecialModuleTest {

    /**
     * The tab bar mask colour and its removal are kept for the main page; resume parameters
     * left for a page are handed to it once; the float window calls reach the live room's float
     * window that VhsaleInit registers (MuDuLiveActivityTest moves the room's player).
     */
    @Test
    public void tabBarMaskResumeParamsAndFloatWindow() {
        MediaNebula.start();
        String url = "https://virtual.host.example/mall/goods.html";
        H5PageImpl page = NebulaStart.openPage(url);
        // The same storage the actions write to, so the test can read what they left and plant
        // resume parameters.
        UpStorage memory = UpStorageInjection.INSTANCE.getStorage();

        // The expected state is a #AARRGGBB string. A 0.5 gives 7f (0.5 × 255 = 127.5, kept as
        // 127), then R 255 gives ff, G 0 gives 00 and B 16 gives 10, hence #7fff0010.
        assertEquals("000000", call(page, "addMaskForTabBar", param("A", 0.5, "R", 255, "G", 0, "B", 16)).getString("retCode"));
        JSONObject mask = JSONObject.parseObject(memory.getMemoryString("tabShadowState", ""));
        assertEquals("#7fff0010", mask.getString("state"));
        assertEquals(url, mask.getString("pageUrl"));
        assertEquals("000000", call(page, "removeMaskForTabBar", null).getString("retCode"));
        // Removal keeps the entry, with the page URL, and sets its state to the string false.
        assertEquals("false", JSONObject.parseObject(memory.getMemoryString("tabShadowState", "")).getString("state"));

        // resume_params maps a page key to that page's parameters. This page's URL matches the key
        // mall/goods, and mall/cart belongs to another page.
        memory.putMemoryString("resume_params", "{\"mall/goods\":{\"goodsId\":\"7\"},\"mall/cart\":{\"from\":\"push\"}}");
        assertEquals("7", call(page, "getResumeParam", null).getJSONObject("retData").getString("goodsId"));
        // A second call from the same page finds its entry gone and answers with no retData.
        assertNull(call(page, "getResumeParam", null).get("retData"));
        // Only the served page's entry is removed; the other page's entry stays as it was.
        assertEquals("{\"mall/cart\":{\"from\":\"push\"}}", memory.getMemoryString("resume_params", ""));

        // as VhsaleInit at start
        new VhsaleInit().initialize(RuntimeEnvironment.getApplication());
        assertEquals("000000", call(page, "showFloatWindow", null).getString("retCode"));
        assertEquals("000000", call(page, "closeFloatWindow", null).getString("retCode"));
    }
}
