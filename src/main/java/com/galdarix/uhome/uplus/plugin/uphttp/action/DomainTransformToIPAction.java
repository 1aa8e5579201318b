/*
 * Resolves a host name to an IP address for the domain-to-IP action. It reads the "url" argument
 * and reduces an http, https or ftp URL to its host. It then asks the manager's DNS delegate on
 * the io scheduler and reports {"IP": ...} on the ui scheduler. A failed lookup still reports
 * success, with an empty IP.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.uphttp.UpHttpPluginManager;
import com.galdarix.uhome.uplus.plugin.uphttp.okhttp.DnsDelegate;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginLogger;

import io.reactivex.Observable;

import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DNS解析
 * <p>
 *
 */

public class DomainTransformToIPAction extends HttpPluginBaseAction {

    public static final String ACTION = "domainTransformToIPForHTTP";

    public DomainTransformToIPAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(JSONObject arguments) throws Exception {
        String url = JsonUtil.optString(arguments, "url");
        if (UpBaseHelper.isBlank(url)) {
            invokeIllegalArgument(arguments);
            return;
        }
        if (url.matches("^(http|https|ftp)://.*$")) {
            try {
                URL urlInfo = new URL(url);
                url = urlInfo.getHost();
            } catch (MalformedURLException e) {
                // On a malformed URL the original string is kept and used as the host.
                HttpPluginLogger.logger().warn("url.matches exception" + e.getMessage());
            }
        }

        final String host = url;
        Observable.create(emitter -> {
            DnsDelegate dnsDelegate = UpHttpPluginManager.getInstance().getDnsDelegate();
            // If the delegate is null because init(Context) has not run, or if the lookup throws,
            // the error ends up in the error consumer below.
            String IP = dnsDelegate.getIpAddress(host);
            JSONObject jsonObject = new JSONObject();
            try {
                // A null result becomes an empty string, so the "IP" key is always present.
                jsonObject.put("IP", IP == null ? "" : IP);
            } catch (JSONException e) {
                HttpPluginLogger.logger().warn(e.getMessage());
            }
            emitter.onNext(jsonObject);
            emitter.onComplete();
        })
                .subscribeOn(UpHttpPluginManager.getInstance().getScheduler().io())
                .observeOn(UpHttpPluginManager.getInstance().getScheduler().ui())
                .subscribe(o -> invokeSuccessResult((JSONObject) o), throwable -> {
                    HttpPluginLogger.logger().warn("domainTransformToIP error: " + throwable.getMessage());
                    // Errors are reported through the success path with an empty IP, so callers
                    // see the same shape as an unresolved host.
                    invokeSuccessResult(new JSONObject().put("IP", ""));
                });
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public OkHttpClient getRequestHttpClient() {
        // Returns null, because this action sends no request through enqueueRequest.
        return null;
    }
}
