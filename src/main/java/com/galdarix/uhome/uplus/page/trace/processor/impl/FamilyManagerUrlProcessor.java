/*
 * Handles family-management URLs with priority 2. It first removes the resource directory path
 * through replaceResourceFilePath. When the fragment mentions familyinfo, addmember or
 * description, but its last segment mentions none of them, that segment is dropped from the
 * page_id and reported in extension info as familyId or type. Unlike the default processor, a "?"
 * inside the fragment is not cut from the page_id.
 */
package com.galdarix.uhome.uplus.page.trace.processor.impl;

import android.net.Uri;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.analyzer.PageTraceAnalyzerHelper;
import com.galdarix.uhome.uplus.page.trace.processor.PageTraceUrlProcessor;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 家庭管理
 */
public class FamilyManagerUrlProcessor implements PageTraceUrlProcessor {

    private static final int PRIORITY = 2;

    private String dirPath;

    @Override
    public void setResourceDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    @Override
    public boolean isNeedProcess(String url) {
        // The blank check runs first so Uri.parse never gets null.
        return UpBaseHelper.isNotBlank(url)
                && PageTraceAnalyzerHelper.isFamilyManage(Uri.parse(url));
    }

    /**
     * 1.家庭信息/familyinfo
     * <p>
     * 2.添加家庭成员/addmember
     * <p>
     * 3.家庭描述/description
     * <p>
     * fragment中包含以上路径且最后一段路径不是它们时，去掉最后一段路径，使page_id不随其变化
     */
    @Override
    public String processStaticUrl(String originUrl) {
        if (UpBaseHelper.isBlank(originUrl)) {
            return "";
        }
        // getFilePath passes "" until setResourceDirPath has set a non-blank directory.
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

        // These are substring tests anywhere in the fragment, not whole-segment matches.
        if (fragment.contains("familyinfo") || fragment.contains("addmember") || fragment.contains("description")) {
            String lastPath = PageTraceAnalyzerHelper.getLastPath(fragment);
            // All three checks must pass, so the last segment must be non-null and contain none of
            // the three words. For "/familyinfo/123" the last segment "123" passes, and the result
            // of removeLastPath is appended. For "/home/familyinfo" the last segment fails, and
            // the full fragment is kept.
            if (checkFamilyInfo(lastPath)) {
                if (checkAddMember(lastPath)) {
                    if (checkDescription(lastPath)) {
                        String realFragment = PageTraceAnalyzerHelper.removeLastPath(fragment);
                        pageIdBuilder.append("#").append(realFragment);
                        return pageIdBuilder.toString();
                    }
                }
            }
        }

        pageIdBuilder.append("#").append(fragment);

        return pageIdBuilder.toString();
    }

    private boolean checkDescription(String lastPath) {
        // Returns false for a null segment or one containing the word. The familyinfo and
        // addmember checks below follow the same rule.
        return !UpBaseHelper.equals(lastPath, "description") && lastPath != null && !lastPath.contains("description");
    }

    private boolean checkAddMember(String lastPath) {
        return !UpBaseHelper.equals(lastPath, "addmember") && lastPath != null && !lastPath.contains("addmember");
    }

    private boolean checkFamilyInfo(String lastPath) {
        return !UpBaseHelper.equals(lastPath, "familyinfo") && lastPath != null && !lastPath.contains("familyinfo");
    }

    @Override
    public String processExtendInfo(String originUrl, String pageExtendInfo) {
        if (UpBaseHelper.isBlank(originUrl)) {
            return pageExtendInfo;
        }
        Uri uri = Uri.parse(originUrl);
        // 获取所有参数
        Set<String> set = uri.getQueryParameterNames();
        // This fragment is decoded, while processStaticUrl uses the encoded one, so reported
        // segment values appear decoded.
        String fragment = uri.getFragment();

        if (PageTraceAnalyzerHelper.isNull(set)) {
            return pageExtendInfo;
        }

        HashMap<String, String> hashMap = PageTraceAnalyzerHelper.processUrl(pageExtendInfo, uri);

        if (UpBaseHelper.isBlank(fragment)) {
            return new JSONObject(hashMap).toString();
        }

        // Fragment query parameters are not parsed here, unlike in the default processor.
        String lastPath = PageTraceAnalyzerHelper.getLastPath(fragment);

        if (fragment.contains("familyinfo")) {
            if (checkFamilyInfo(lastPath)) {
                // Both the familyinfo and addmember branches write the same lastPath under
                // familyId. A fragment containing "description" as well also stores that segment
                // as type, so "/familyinfo/123" gives familyId "123".
                hashMap.put("familyId", lastPath);
            }
        }

        if (fragment.contains("addmember")) {
            if (checkAddMember(lastPath)) {
                hashMap.put("familyId", lastPath);
            }
        }

        if (fragment.contains("description")) {
            if (checkDescription(lastPath)) {
                hashMap.put("type", lastPath);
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
