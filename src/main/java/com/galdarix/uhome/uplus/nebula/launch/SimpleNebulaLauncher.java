/*
 * Launcher for the mpaas scheme, where the URI host names a resource package. getOriginUrl
 * resolves that package through NebulaUtils.findResourceInfo to a local index.html under
 * ResProvider.LOCAL_VIRTUAL. getPageUrl takes a server URL and adds the original URL's missing
 * query parameters and its fragment. The resource manager passed in is handed straight to
 * NebulaLauncher.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleNebulaLauncher extends NebulaLauncher {

    /**
     * Claims the mpaas scheme with a single empty-string path entry.
     */
    private Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {
        {
            put("mpaas", VdnHelper.asList(""));
        }
    };

    public SimpleNebulaLauncher(UpResourceManager resourceManager) {
        super(resourceManager);
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }

    @Override
    public String getOriginUrl(Page page) {
        String packageName = page.getUri().getHost();
        String serverResourceVersion = page.getUri().getQueryAttribute("serverResourceVersion");
        String nebulaUrl = getResourcePath(packageName, serverResourceVersion);
        File resDir = new File(nebulaUrl, packageName);//资源文件夹
        File localUrl = new File(resDir, "index.html");
        return ResProvider.LOCAL_VIRTUAL + Uri.fromFile(localUrl).toString();
    }

    // 将原始 url 中目标 url 没有的查询参数及 fragment 合并到目标 url
    private String transformUrl(String origin, String destination) {
        Uri uri = Uri.parse(origin);
        String fragment = uri.getEncodedFragment();
        Set<String> queryLists = uri.getQueryParameterNames();
        Uri serverUri = Uri.parse(destination);
        Set<String> serverLists = serverUri.getQueryParameterNames();
        Uri.Builder builder = serverUri.buildUpon();
        if (queryLists != null) {
            for (String key : queryLists) {
                // Parameters already in the destination win. Each missing key is appended once,
                // using only its first value in the origin. Example: origin "a?x=1&y=2#top" and
                // destination "b?x=9" give "b?x=9&y=2#top".
                if (serverLists != null && serverLists.contains(key)) {
                    continue;
                }
                String value = uri.getQueryParameter(key);
                builder.appendQueryParameter(key, value);
            }
        }
        //补回原始 url 的 fragment
        if (!TextUtils.isEmpty(fragment)) builder.encodedFragment(fragment);
        String url = builder.toString();
        NebulaLog.logger().info("transeformUrl url={}", url);
        return url;
    }

    @Override
    public String getPageUrl(Page page, String serverUrl) {
        String originUrl = page.getOriginUrl();
        return transformUrl(originUrl, serverUrl);
    }

    /**
     * Returns an empty string rather than null when no resource is found, so getOriginUrl can
     * still build a file path.
     */
    public String getResourcePath(String resourceName, String serverResourceVersion) {
        UpResourceInfo resourceInfo = NebulaUtils.findResourceInfo(resourceName, serverResourceVersion);
        if (resourceInfo == null) {
            return "";
        }
        return resourceInfo.getPath();
    }
}
