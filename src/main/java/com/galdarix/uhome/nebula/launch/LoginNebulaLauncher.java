/*
 * Launcher for the mpaas usercenter page. It reuses SimpleNebulaLauncher but replaces the origin
 * URL with the index.html inside the downloaded resource folder, prefixed with a virtual HTTPS
 * host. Any targetUrl query parameter from the VDN page is passed on.
 */
package com.galdarix.uhome.nebula.launch;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginNebulaLauncher extends SimpleNebulaLauncher {

    /**
     * Keyed by scheme, with the full URLs this launcher accepts; only the usercenter address is
     * listed.
     */
    private Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {
        {
            put("mpaas", VdnHelper.asList(
                    "mpaas://usercenter"
            ));
        }
    };

    public LoginNebulaLauncher(UpResourceManager upResourceManager) {
        super(upResourceManager);
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }

    @Override
    public String getOriginUrl(Page page) {
        String resName = page.getUri().getHost();
        String rootPath = getResourcePath(resName);
        String httpsVirtualHost = "https://virtual.app.example/";

        File resFile = new File(rootPath, resName);
        File indexFile = new File(resFile, "index.html");
        // Example: with resource root R and host "usercenter", the result is the virtual host
        // prefix followed by the file URI of R/usercenter/index.html.
        String assetUrl = httpsVirtualHost + Uri.fromFile(indexFile).toString();
        String targetUrl = getTargetUrl(page);

        // targetUrl is encoded before it is appended, so any query characters it contains stay
        // within this parameter.
        if (!TextUtils.isEmpty(targetUrl)) {
            assetUrl = assetUrl + "?targetUrl=" + Uri.encode(targetUrl);
        }

        return assetUrl;
    }

    private String getTargetUrl(Page page) {
        Uri pageUrl = page.getUri();
        String targetUrl = pageUrl.getQueryParameter("targetUrl");

        // A missing targetUrl becomes "", which makes getOriginUrl skip the query entirely.
        return (targetUrl == null) ? "" : targetUrl;
    }

}
