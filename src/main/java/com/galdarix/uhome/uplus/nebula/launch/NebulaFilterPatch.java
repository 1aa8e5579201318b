/*
 * Logic patch that catches pages with the apicloud scheme, rewrites the scheme to mpaas and sends
 * the page back to the VDNS stage so routing runs again and mpaas launchers can take it.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.text.TextUtils;

import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.Stage;

public class NebulaFilterPatch implements LogicPatch {

    public static final String NAME = "NebulaFilterPatch";

    private static final int PRIORITY = 10;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        return TextUtils.equals(page.getUri().getScheme(), "apicloud");
    }

    @Override
    public boolean patch(Page page) throws Exception {
        // 统一成NebulaLauncher可以处理的url格式
        page.getUri().setScheme("mpaas");
        // 再走一遍vdn流程
        page.moveToStage(Stage.VDNS);
        // Returning true reports the page as patched after the stage change.
        return true;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public void removeTrigger(Page page) {
        return;
    }
}
