/*
 * Turns a launch of the verification page into a login-auth call instead of opening a screen. The
 * launcher registers a single https URL. When a page with that URL is launched, it records the
 * page URI on the shared VerificationInjection singleton and starts loginAuth. If a login is
 * already in progress, the launch is dropped.
 */
package com.galdarix.uhome.uplus.upverification.vdn;

import android.content.Context;

import com.galdarix.uhome.uplus.upverification.VerificationInjection;
import com.galdarix.uhome.uplus.upverification.log.Log;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerificationLauncher implements PageLauncher {

    /**
     * 需要二次验证的跳转链接
     */
    private Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {{
        // Keyed by scheme. The one URL listed here is the same one VerificationPatch rewrites
        // login pages to.
        put("https", VdnHelper.asList(
                "https://portal.example/app/verification.html"
        ));
    }};

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        Log.logger().debug("VerificationLauncher page=" + page);
        if (VerificationInjection.getInstance().isLoging()) {
            Log.logger().debug("VerificationLauncher isLoging return");
            return;
        }
        // The URI is stored before loginAuth is called, so it is already set when that call
        // starts.
        VerificationInjection.getInstance().setPageUri(page.getUri());
        VerificationInjection.getInstance().loginAuth();
    }
}
