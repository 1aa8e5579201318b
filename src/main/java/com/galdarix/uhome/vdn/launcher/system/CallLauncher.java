/*
 * Handles pages with the "tel" scheme by opening the system dialer with the page's original URL as
 * its data. The number is shown for the user to dial rather than being called directly.
 */
package com.galdarix.uhome.vdn.launcher.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLauncher implements PageLauncher {

    private Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {
        {
            // Registers the tel scheme with a single empty-string path entry.
            put("tel", VdnHelper.asList(""));
        }
    };

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }

    @Override
    public void launchPage(Context context, Page page)
                                                      throws PageNotFoundException {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The original URL is passed through unchanged, so a URL such as tel:123 reaches the
        // dialer exactly as it was written.
        intent.setData(Uri.parse(page.getOriginUrl()));
        context.startActivity(intent);
    }

}
