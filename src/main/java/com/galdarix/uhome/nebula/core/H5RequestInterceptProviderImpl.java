/*
 * Blocks plain-HTTP sub-resource requests from an H5 web view unless NebulaHelper allows that URL,
 * and answers them with an empty 403 response instead of fetching them. Each blocked URL is logged
 * and traced together with the current page URL. Any request that is not HTTP, or is allowed,
 * returns null, so loading goes on unchanged.
 */
package com.galdarix.uhome.nebula.core;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.alipay.mobile.nebula.provider.H5RequestInterceptProvider;
import com.alipay.mobile.nebula.util.H5UrlHelper;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.util.NebulaHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;

public class H5RequestInterceptProviderImpl implements H5RequestInterceptProvider {

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView apWebView, Uri requestUri, String method) {
        String requestUrl = requestUri.toString();
        NebulaLog.logger().info("shouldInterceptRequest method = {}, url = {}", method, requestUrl);
        // 非安全链接，拦截
        if (NebulaHelper.isHttpScheme(requestUrl)) {
            boolean canLoadHttp = NebulaHelper.isLoadHttpPageEnabled(requestUrl);
            NebulaLog.logger().info("shouldInterceptRequest canLoadHttp = {}", canLoadHttp);
            if (!canLoadHttp) {
                NebulaLog.logger().error("shouldInterceptRequest isHttpScheme,createFailedResponse url = {}", requestUrl);
                NebulaHelper.traceInsecureUrl("h5_safe_http_resource", NebulaHelper.getCurrentPageUrl(apWebView), requestUrl);
                // The body is an empty stream, so the page gets no content for the blocked
                // resource.
                InputStream failedInput = new ByteArrayInputStream("".getBytes());
                requestUrl = H5UrlHelper.purifyUrl(requestUrl);
                // Takes the text after the last dot of the purified URL as the extension, so a
                // path ending in "logo.png" gives "png". With no dot, lastIndexOf is -1 and the
                // whole URL is used, and an unknown extension yields a null MIME type.
                String extension = requestUrl.substring(requestUrl.lastIndexOf('.') + 1);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                WebResourceResponse failedResource = new WebResourceResponse(mimeType, "UTF-8", failedInput);
                failedResource.setStatusCodeAndReasonPhrase(403, "ContainerForbidden");
                failedResource.setResponseHeaders(Collections.emptyMap());
                return failedResource;
            }
        }
        return null;
    }

}
