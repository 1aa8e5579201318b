/*
 * Handles any URL with priority 0. It builds the page_id from host, path and the fragment, cutting
 * the fragment at its first "?". It builds extension info by taking the map from processUrl for
 * the outer URL and overlaying the parameters written after "?" inside the fragment. The result is
 * returned as a JSON object string.
 */
package com.galdarix.uhome.uplus.page.trace.processor.impl;

import android.net.Uri;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.analyzer.PageTraceAnalyzerHelper;
import com.galdarix.uhome.uplus.page.trace.processor.PageTraceUrlProcessor;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class DefaultUrlProcessor implements PageTraceUrlProcessor {

    private static final int PRIORITY = 0;

    private String dirPath;

    @Override
    public void setResourceDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public boolean isNeedProcess(String url) {
        // Matches every input, null and blank included.
        return true;
    }

    /**
     * 获取所有静态链接的page_id
     * <p>
     * 无需区分类型，直接获取
     */
    @Override
    public String processStaticUrl(String pageUrl) {
        if (UpBaseHelper.isBlank(pageUrl)) {
            return "";
        }

        Uri uri = Uri.parse(pageUrl);
        String path = uri.getPath();

        String host = uri.getHost();

        StringBuilder pageIdBuilder = new StringBuilder();
        // Uri returns null for a missing host or path, and StringBuilder.append writes that as the
        // text "null".
        pageIdBuilder.append(host).append(path);

        String fragment = uri.getEncodedFragment();
        if (fragment == null) {
            return pageIdBuilder.toString();
        }
        int indexOf = fragment.indexOf("?");
        // The check is "> 0" rather than ">= 0", so a fragment that starts with "?" is appended
        // whole, query included.
        if (indexOf > 0) {
            //带参数的fragment，如/order-detail?orderid=...，
            // 取到/order-detail
            String realFragment = fragment.substring(0, indexOf);
            pageIdBuilder.append("#").append(realFragment);
        } else {
            pageIdBuilder.append("#").append(fragment);
        }
        return pageIdBuilder.toString();
    }

    @Override
    public String processExtendInfo(String pageUrl, String pageExtendInfo) {
        if (UpBaseHelper.isBlank(pageUrl)) {
            return pageExtendInfo;
        }
        Uri uri = Uri.parse(pageUrl);
        // Opaque URIs such as "mailto:x" have no query, and Android's Uri rejects
        // getQueryParameterNames on them, so the info is returned unchanged.
        if (uri.isOpaque()) {
            return pageExtendInfo;
        }
        // 获取所有参数
        Set<String> set = uri.getQueryParameterNames();
        String fragment = uri.getFragment();

        // The set is empty, not null, when the outer URL has no query, so fragment parameters are
        // still read then.
        if (PageTraceAnalyzerHelper.isNull(set)) {
            return pageExtendInfo;
        }

        // The map from processUrl is the base; a fragment parameter with the same key overwrites
        // its entry.
        HashMap<String, String> hashMap = PageTraceAnalyzerHelper.processUrl(pageExtendInfo, uri);

        if (UpBaseHelper.isBlank(fragment)) {
            return new JSONObject(hashMap).toString();
        }
        int indexOf = fragment.indexOf("?");

        // This uses ">= 0", unlike processStaticUrl, so a fragment starting with "?" still
        // contributes parameters. The fragment here is the decoded one, so an encoded "%26" in it
        // splits parameters as "&".
        if (indexOf >= 0) {
            try {
                //fragment中可能带参数，如two-level/street/detail?index_id=...&index_nm=...，
                // 需要把这些参数一起上报
                Uri fragmentUri = Uri.parse("https://www.site.example/index.html" + "?" + fragment.substring(indexOf + 1));
                Set<String> paramNames = fragmentUri.getQueryParameterNames();
                if (paramNames != null) {
                    for (String key : paramNames) {
                        hashMap.put(key, fragmentUri.getQueryParameter(key));
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                PageTraceLog.logger().error("handle fragment error: " + e.getMessage(), e);
            }
        }

        return new JSONObject(hashMap).toString();
    }

    /**
     * Returns dirPath, or "" when it is blank.
     */
    private String getFilePath() {
        return UpBaseHelper.isNotBlank(dirPath) ? dirPath : "";
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
