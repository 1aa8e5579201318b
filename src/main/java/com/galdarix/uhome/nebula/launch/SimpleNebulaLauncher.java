/*
 * Resolves mpaas links to the index.html of the installed package. It builds a page URL from that
 * file and carries the caller's query parameters and fragment across to it. getOriginUrl finds the
 * package directory through the injected resource manager. getPageUrl merges the page's original
 * URL into the address it is given.
 */
package com.galdarix.uhome.nebula.launch;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleNebulaLauncher extends NebulaLauncher {
    /**
     * Double-brace initialisation; it registers the "mpaas" key with a single empty-string entry.
     */
    private Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {{
        put("mpaas", VdnHelper.asList(""));
    }};

    public SimpleNebulaLauncher(UpResourceManager upResourceManager) {
        super(upResourceManager);
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }

    @Override
    public String getOriginUrl(Page page) {
        String resPkgName = page.getUri().getHost();
        String resourcePath = getResourcePath(resPkgName);
        // When getResourcePath returns "", java.io.File resolves the package name against the
        // system default directory instead of a package path.
        File baseResourceFile = new File(resourcePath, resPkgName);
        File file = new File(baseResourceFile, "index.html");
        return "https://virtual.uplus.com/" + Uri.fromFile(file).toString();
    }

    // 转化URL
    private String transformUrl(String originUrl, String newUrl) {
        Uri originUri = Uri.parse(originUrl);
        String fragment = originUri.getEncodedFragment();
        // 传递参数
        Set<String> paramsOfOriginUrl = originUri.getQueryParameterNames();

        // 解析新地址
        Uri newUri = Uri.parse(newUrl);
        Set<String> paramsOfNewUrl = newUri.getQueryParameterNames();

        Uri.Builder builder = newUri.buildUpon();
        if (paramsOfOriginUrl != null) {
            for (String key : paramsOfOriginUrl) {
                // Parameters already in the new URL win. Example: origin "a?x=1&y=2#f" and new
                // "b?y=9" give "b?y=9&x=1#f".
                if (paramsOfNewUrl != null && paramsOfNewUrl.contains(key)) { // 新地址中已有的同名参数保留
                    continue;
                }
                // getQueryParameter returns only the first value, so repeated keys are copied
                // once.
                String value = originUri.getQueryParameter(key);
                builder.appendQueryParameter(key, value);
            }
        }
        // 解析锚点
        if (!TextUtils.isEmpty(fragment)) {
            builder.encodedFragment(fragment);
        }
        String transeformUrl = builder.toString();
        NebulaLog.logger().info("transeformUrl url={}", transeformUrl);
        return transeformUrl;
    }

    @Override
    public String getPageUrl(Page page, String url) {
        String originUrl = page.getOriginUrl();
        return transformUrl(originUrl, url);
    }

    public String getResourcePath(String pkgName) {
        // Uses the injected manager rather than the one given to the constructor.
        UpResourceManager resourceManager = UpResourceInjection.provideManager();
        if (resourceManager == null || resourceManager.isCleaning()) {
            NebulaLog.logger().warn("UpResource is not exists, or cleaning DB. Cannot search database at this time. ");
            return "";
        }
        UpResourceInfo latestInfo = resourceManager.getLatestInfo(UpResourceType.MPAAS, pkgName);
        // An empty string, not null, signals no installed package to callers.
        if (latestInfo == null) {
            return "";
        }
        return latestInfo.getPath();
    }
}
