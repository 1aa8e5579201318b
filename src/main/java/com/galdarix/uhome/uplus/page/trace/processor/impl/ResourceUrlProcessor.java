/*
 * Handles URLs that contain the configured resource directory, with priority 1. It matches nothing
 * until setResourceDirPath supplies a non-blank path. processStaticUrl removes that path through
 * replaceResourceFilePath, then forms the page_id from host, path and the fragment cut at its
 * first "?". processExtendInfo overlays the fragment's query parameters on the processUrl map and
 * returns JSON.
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

public class ResourceUrlProcessor implements PageTraceUrlProcessor {

    private static final int PRIORITY = 1;

    private String dirPath;

    @Override
    public void setResourceDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public boolean isNeedProcess(String url) {
        // Without this guard, url.contains("") would be true for every non-null URL.
        if (UpBaseHelper.isBlank(dirPath)) {
            return false;
        }
        boolean isNeedProcess = false;
        // This is a plain substring test, so the directory may appear anywhere, the query
        // included.
        if (url != null && url.contains(dirPath)) {
            isNeedProcess = true;
        }
        return isNeedProcess;
    }

    @Override
    public String processStaticUrl(String pageUrl) {
        if (UpBaseHelper.isBlank(pageUrl)) {
            return "";
        }
        pageUrl = PageTraceAnalyzerHelper.replaceResourceFilePath(pageUrl, getFilePath());

        if (UpBaseHelper.isBlank(pageUrl)) {
            return "";
        }

        Uri uri = Uri.parse(pageUrl);
        String path = uri.getPath();

        String host = uri.getHost();

        StringBuilder pageIdBuilder = new StringBuilder();
        pageIdBuilder.append(host).append(path);

        String fragment = uri.getEncodedFragment();
        if (fragment == null) {
            return pageIdBuilder.toString();
        }
        int indexOf = fragment.indexOf("?");
        // A fragment beginning with "?" has index 0 and is appended whole.
        if (indexOf > 0) {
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
        // 获取所有参数
        Set<String> set = uri.getQueryParameterNames();
        String fragment = uri.getFragment();

        if (PageTraceAnalyzerHelper.isNull(set)) {
            return pageExtendInfo;
        }

        HashMap<String, String> hashMap = PageTraceAnalyzerHelper.processUrl(pageExtendInfo, uri);

        // With no fragment, only the outer URL's parameters reach the JSON.
        if (UpBaseHelper.isBlank(fragment)) {
            return new JSONObject(hashMap).toString();
        }

        int indexOf = fragment.indexOf("?");

        if (indexOf >= 0) {
            try {
                // For example, fragment "list?id=7" adds id=7, replacing any outer parameter of
                // that name.
                Uri fragmentUri = Uri.parse("https://www.site.example/index.html" + "?" + fragment.substring(indexOf + 1));
                Set<String> paramNames = fragmentUri.getQueryParameterNames();
                if (paramNames != null) {
                    for (String key : paramNames) {
                        hashMap.put(key, fragmentUri.getQueryParameter(key));
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // Failures are logged at info level and the parameters gathered so far are still
                // returned.
                PageTraceLog.logger().info("handle fragment error: " + e.getMessage(), e);
            }
        }

        return new JSONObject(hashMap).toString();
    }

    private String getFilePath() {
        return UpBaseHelper.isNotBlank(dirPath) ? dirPath : "";
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
