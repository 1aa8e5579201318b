/*
 * Handles scene-store URLs with priority 2. After removing the resource directory path, the
 * page_id is host, path and fragment. When the fragment contains "detail" but its last segment is
 * not exactly "detail", that segment is dropped from the page_id and reported as scene_id in
 * extension info, so one detail page keeps a single page_id across scenes.
 */
package com.galdarix.uhome.uplus.page.trace.processor.impl;

import android.net.Uri;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.analyzer.PageTraceAnalyzerHelper;
import com.galdarix.uhome.uplus.page.trace.processor.PageTraceUrlProcessor;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class SceneStoreUrlProcessor implements PageTraceUrlProcessor {
    private static final int PRIORITY = 2;

    private String dirPath;

    @Override
    public void setResourceDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public boolean isNeedProcess(String url) {
        // The blank check guards Uri.parse and isSceneStore from null input.
        return UpBaseHelper.isNotBlank(url)
                && PageTraceAnalyzerHelper.isSceneStore(Uri.parse(url));
    }

    /**
     * 场景商城：fragment包含detail且最后一段路径不是detail时，去掉最后一段路径
     */
    @Override
    public String processStaticUrl(String originUrl) {
        if (UpBaseHelper.isBlank(originUrl)) {
            return "";
        }
        // getFilePath passes "" while no directory has been set.
        originUrl = PageTraceAnalyzerHelper.replaceResourceFilePath(originUrl, getFilePath());

        if (UpBaseHelper.isBlank(originUrl)) {
            return "";
        }

        Uri uri = Uri.parse(originUrl);
        String path = uri.getPath();

        String host = uri.getHost();

        StringBuilder pageIdBuilder = new StringBuilder();
        pageIdBuilder.append(host).append(path);

        String fragment = uri.getEncodedFragment();
        if (fragment == null) {
            return pageIdBuilder.toString();
        }

        // "detail" is matched as a substring anywhere in the fragment. The last segment is
        // compared for exact equality, so "/scene/detail/88" becomes "#/scene/detail", while a
        // last segment such as "detail2" would also be dropped.
        if (fragment.contains("detail")) {
            String lastPath = PageTraceAnalyzerHelper.getLastPath(fragment);
            if (!UpBaseHelper.equals(lastPath, "detail")) {
                String realFragment = PageTraceAnalyzerHelper.removeLastPath(fragment);
                pageIdBuilder.append("#").append(realFragment);
                return pageIdBuilder.toString();
            }
        }

        // Reached when the fragment lacks "detail" or ends in the segment "detail"; the fragment
        // is kept whole, any "?" part included.
        pageIdBuilder.append("#").append(fragment);

        return pageIdBuilder.toString();
    }

    @Override
    public String processExtendInfo(String originUrl, String pageExtendInfo) {
        if (UpBaseHelper.isBlank(originUrl)) {
            return pageExtendInfo;
        }
        Uri uri = Uri.parse(originUrl);
        // 获取所有参数
        Set<String> set = uri.getQueryParameterNames();
        // This fragment is decoded, so scene_id carries decoded text even though the page_id uses
        // the encoded fragment.
        String fragment = uri.getFragment();

        if (PageTraceAnalyzerHelper.isNull(set)) {
            return pageExtendInfo;
        }

        HashMap<String, String> hashMap = PageTraceAnalyzerHelper.processUrl(pageExtendInfo, uri);

        if (UpBaseHelper.isBlank(fragment)) {
            return new JSONObject(hashMap).toString();
        }

        if (fragment.contains("detail")) {
            String lastPath = PageTraceAnalyzerHelper.getLastPath(fragment);
            if (!UpBaseHelper.equals(lastPath, "detail")) {
                // Uses the same test as processStaticUrl, so the segment removed from the page_id,
                // such as "88", is the value reported as scene_id.
                hashMap.put("scene_id", lastPath);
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
