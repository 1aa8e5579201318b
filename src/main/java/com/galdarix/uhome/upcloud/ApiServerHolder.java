/*
 * Keeps a registry of ApiServer instances by class and routes base URLs back to those classes.
 * Preset servers are stored only as creators. obtainApiServer builds one on demand, while
 * getApiServerClass builds presets one at a time until a URL matches exactly or none remain. The
 * package-level methods synchronize on the holder so the maps change together. baseUrls stays
 * sorted longest first, which lets the prefix search pick the longest matching base URL.
 */
package com.galdarix.uhome.upcloud;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.omsappapi.OmsAppApiServer;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.upcloud.osserver.OsServer;
import com.galdarix.uhome.upcloud.resourceserver.UplusResourceServer;
import com.galdarix.uhome.upcloud.seasia.SeAsiaServer;
import com.galdarix.uhome.upcloud.ums.UplusMessageServer;
import com.galdarix.uhome.upcloud.usercenter.UserCenter;
import com.galdarix.uhome.upcloud.uws.UplusWebServer;
import com.galdarix.uhome.upcloud.wisdomapi.WisdomApiServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

final class ApiServerHolder {

    /**
     * Deferred factory, so a preset server is constructed only when it is first needed.
     */
    interface ApiServerCreator {
        ApiServer create();
    }

    /**
     * Insertion order decides which preset nextPresetApiServerClass returns next; an entry is
     * removed once its server has been created successfully.
     */
    private final Map<Class<? extends ApiServer>, ApiServerCreator> apiServerCreators = new LinkedHashMap<>();

    private final Map<Class<? extends ApiServer>, ApiServer> apiServers = new HashMap<>();
    /**
     * Both this map and baseUrls hold the same URLs; the list gives the longest-first search order
     * and the map gives the owning class.
     */
    private final Map<String, Class<? extends ApiServer>> urlToApiServerClass = new HashMap<>();
    private final List<String> baseUrls = new LinkedList<>();

    synchronized void dumpApiServerList() {
        UpCloudLog.logger().debug("ApiServerHolder.dumpApiServerList(): ");
        for (int i = 0; i < baseUrls.size(); i++) {
            String url = baseUrls.get(i);
            UpCloudLog.logger().debug(" [{}] {} -> {}", i, url, urlToApiServerClass.get(url));
        }
    }

    /**
     * Only records constructors; no server is created here.
     */
    synchronized void registerPresetApiServers() {
        UpCloudLog.logger().info("ApiServerHolder.registerPresetApiServers() begin");
        synchronized (apiServerCreators) {
            apiServerCreators.put(UplusAppServer.class, UplusAppServer::new);
            apiServerCreators.put(OmsAppApiServer.class, OmsAppApiServer::new);
            apiServerCreators.put(UplusMessageServer.class, UplusMessageServer::new);
            apiServerCreators.put(UplusWebServer.class, UplusWebServer::new);
            apiServerCreators.put(UplusResourceServer.class, UplusResourceServer::new);
            apiServerCreators.put(UserCenter.class, UserCenter::new);
            apiServerCreators.put(SeAsiaServer.class, SeAsiaServer::new);
            apiServerCreators.put(UplusOpenApi.class, UplusOpenApi::new);
            apiServerCreators.put(WisdomApiServer.class, WisdomApiServer::new);
            apiServerCreators.put(OsServer.class, OsServer::new);
        }
        UpCloudLog.logger().info("ApiServerHolder.registerPresetApiServers() end");
    }

    /**
     * Throws IllegalArgumentException when the class already has an instance or when any of its
     * base URLs is already taken. A server whose URL list is null or empty is still stored but can
     * never be found by URL.
     */
    synchronized void registerApiServer(ApiServer apiServer) {
        UpCloudLog.logger().info("ApiServerHolder.registerApiServer() called with b: apiServer = [{}]", apiServer);
        Class<? extends ApiServer> apiServerClass = apiServer.getClass();
        if (apiServers.containsKey(apiServerClass)) {
            throw new IllegalArgumentException("ERROR! Already existed ApiServer: " + apiServerClass);
        }
        List<String> baseUrlList = checkBaseUrlList(apiServer.getBaseUrlList());
        if (baseUrlList != null && !baseUrlList.isEmpty()) {
            for (String baseUrl : baseUrlList) {
                if (baseUrls.contains(baseUrl)) {
                    throw new IllegalArgumentException("ERROR! Already existed base url: " + baseUrl);
                }
                urlToApiServerClass.put(baseUrl, apiServerClass);
                baseUrls.add(baseUrl);
            }
            Collections.sort(baseUrls, (bu1, bu2) -> bu2.length() - bu1.length());
        }
        apiServers.put(apiServerClass, apiServer);
        UpCloudLog.logger().info("ApiServerHolder.registerApiServer() called with e: apiServer = [{}]", apiServer);
    }

    /**
     * Returns null after logging for a null or empty list, and throws for any entry okhttp's
     * HttpUrl.parse rejects.
     */
    private List<String> checkBaseUrlList(List<String> baseUrlList) {
        if (baseUrlList == null || baseUrlList.isEmpty()) {
            UpCloudLog.logger().error("ApiServerHolder.checkBaseUrlList(): No base url !");
            return null;
        }
        for (String url : baseUrlList) {
            if (null == HttpUrl.parse(url)) {
                throw new IllegalArgumentException("ERROR! Illegal url: " + url);
            }
        }
        return baseUrlList;
    }

    /**
     * Removes only the URL routes; the instance stays in apiServers, so obtainApiServer keeps
     * returning it.
     */
    synchronized void unregisterApiServer(Class<? extends ApiServer> apiServerClass) {
        UpCloudLog.logger().info("ApiServerHolder.unregisterApiServer() called with: apiServerClass = [{}]", apiServerClass);
        ApiServer apiServer = getApiServer(apiServerClass);
        if (apiServer == null) {
            return;
        }
        List<String> baseUrlList = apiServer.getBaseUrlList();
        if (baseUrlList == null || baseUrlList.isEmpty()) {
            return;
        }
        baseUrls.removeAll(baseUrlList);
        for (String baseUrl : baseUrlList) {
            urlToApiServerClass.remove(baseUrl);
        }
    }

    /**
     * Returns null for a null class, for a class with neither an instance nor a creator, when the
     * creator yields null, or when the stored object is not of the requested type.
     */
    synchronized <AS extends ApiServer> AS obtainApiServer(Class<AS> apiServerClass) {
        if (apiServerClass == null) {
            UpCloudLog.logger().warn("ApiServerHolder.obtainApiServer() called with: EMPTY apiServerClass");
            return null;
        }
        ApiServer apiServer = getApiServer(apiServerClass);
        if (apiServer == null) {
            apiServer = registerApiServerByApiServerClass(apiServerClass);
        }
        return apiServerClass.isInstance(apiServer)
                ? apiServerClass.cast(apiServer)
                : ifFailedToCast(apiServerClass, apiServer);
    }
    
    /**
     * URL 注册时按长度逆序，先精确匹配，再按前缀匹配，即可保证最长匹配。
     */
    synchronized Class<? extends ApiServer> getApiServerClass(String url) {
        if (UpBaseHelper.isBlank(url)) {
            UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}] FAILED", url);
            return null;
        }
        Class<? extends ApiServer> apiServerClass;
        // first: find and return by exactly equal
        do {
            for (String baseUrl : baseUrls) {
                if (url.equals(baseUrl)) {
                    apiServerClass = urlToApiServerClass.get(baseUrl);
                    UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}], match exactly apiServer = [{}]", url, apiServerClass);
                    return apiServerClass;
                }
            }
            registerOnePresetApiServer();
        } while (apiServerCreators.size() > 0);
        UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}], cannot match exactly", url);
        // second: find and return by start with
        for (String baseUrl : baseUrls) {
            if (url.startsWith(baseUrl)) {
                apiServerClass = urlToApiServerClass.get(baseUrl);
                UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}], match by url apiServer = [{}]", url, apiServerClass);
                return apiServerClass;
            }
        }
        UpCloudLog.logger().info("ApiServerHolder.getApiServerClass() called with: url = [{}], cannot match by url", url);
        return null;
    }

    private <AS extends ApiServer> AS ifFailedToCast(Class<AS> apiServerClass, ApiServer apiServer) {
        UpCloudLog.logger().error("ApiServerHolder.obtainApiServer() called with: apiServerClass = [{}], but actual apiServer = [{}]", apiServerClass, apiServer);
        return null;
    }

    /**
     * isInstance is false for null, so a plain miss also returns null and logs the error line.
     */
    private <AS extends ApiServer> AS getApiServer(Class<AS> apiServerClass) {
        if (apiServerClass == null) {
            return null;
        }
        Object apiServer = apiServers.get(apiServerClass);
        if (apiServerClass.isInstance(apiServer)) {
            return apiServerClass.cast(apiServer);
        }
        UpCloudLog.logger().error("ApiServerHolder.getApiServer() called with: apiServerClass = [{}], but actual apiServer = [{}]", apiServerClass, apiServer);
        return null;
    }

    /**
     * The creator is dropped only after create returns non-null and registration succeeds; if
     * registerApiServer throws, the creator stays for a later attempt.
     */
    private ApiServer registerApiServerByApiServerClass(Class<? extends ApiServer> apiServerClass) {
        UpCloudLog.logger().debug("ApiServerHolder.registerApiServerByApiServerClass() called with: apiServerClass = [{}]", apiServerClass);
        ApiServerCreator apiServerCreator = apiServerCreators.get(apiServerClass);
        if (apiServerCreator == null) {
            return null;
        }

        ApiServer apiServer = apiServerCreator.create();
        if (apiServer != null) {
            registerApiServer(apiServer);
            apiServerCreators.remove(apiServerClass);
        }
        UpCloudLog.logger().debug("ApiServerHolder.registerApiServerByApiServerClass() called with: apiServerClass = [{}], apiServer = [{}]", apiServerClass, apiServer);
        return apiServer;
    }

    private void registerOnePresetApiServer() {
        UpCloudLog.logger().debug("ApiServerHolder.registerOnePresetApiServer()");

        Class<? extends ApiServer> apiServerClass = nextPresetApiServerClass();
        // A class registered directly through registerApiServer already has an instance, so only
        // its creator is discarded.
        if (apiServers.containsKey(apiServerClass)) {
            apiServerCreators.remove(apiServerClass);
            return;
        }
        ApiServer apiServer = registerApiServerByApiServerClass(apiServerClass);
        UpCloudLog.logger().debug("ApiServerHolder.registerOnePresetApiServer() called with: apiServerClass = [{}], apiServer = [{}]", apiServerClass, apiServer);
    }

    /**
     * Returns the first key in insertion order, or null when no creators remain.
     */
    private Class<? extends ApiServer> nextPresetApiServerClass() {
        for (Iterator<Class<? extends ApiServer>> iterator = apiServerCreators.keySet().iterator(); iterator.hasNext(); ) {
            return iterator.next();
        }
        return null;
    }

}
