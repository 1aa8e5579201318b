package com.galdarix.uhome.uplus.nebula.launch;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginNebulaLauncher extends SimpleNebulaLauncher {

    public LoginNebulaLauncher(UpResourceManager resourceManager) {
        super(resourceManager);
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return new HashMap<String, List<String>>() {
            {
                put("mpaas", VdnHelper.asList("mpaas://usercenter", "mpaas://sealogin"));
            }
        };
    }

    @Override
    public String getOriginUrl(Page page) {
        String usercenter = page.getUri().getHost();
        String version = page.getUri().getQueryAttribute("serverResourceVersion");
        String resourcePath = getResourcePath(usercenter, version);
        File indexFile = new File(new File(resourcePath, usercenter), "index.html");
        String relativeUrl = ResProvider.LOCAL_VIRTUAL + Uri.fromFile(indexFile).toString();

        String targetUrl = getTargetUrl(page);
        if (!TextUtils.isEmpty(targetUrl)) {
            // The value is appended as getQueryAttribute returned it, with no encoding here; e.g.
            // targetUrl=x yields a URL ending in index.html?targetUrl=x.
            relativeUrl += "?targetUrl=" + targetUrl;
        }

        return relativeUrl;
    }

    private String getTargetUrl(Page page) {
        String targetUrl = page.getUri().getQueryAttribute("targetUrl");
        // An absent value becomes empty, so getOriginUrl adds no suffix.
        return targetUrl == null ? "" : targetUrl;

    }
}
