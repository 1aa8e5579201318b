package com.galdarix.uhome.sybird.vdn;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.sybird.util.MainLog;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将旧版h5页面地址替换成本地跳转链接
 */
public class UpResourceLinkPatch implements LogicPatch {

    static final String NAME = UpResourceLinkPatch.class.getSimpleName();
    private static final int PRIORITY = 11;

    /**
     * Keys are regular expressions, not literals: dots match any character, and matching uses
     * find(), so a key also matches when the URL only contains it, with more path or query around
     * it.
     */
    private Map<String, String> linkMap = new HashMap<String, String>() {
        {
            put("(http|https)://members.example:7900/saasapp/memberPoints/index.html", "mpaas://memberPoints");
            put("(http|https)://members.example:7900/saasapp/feedback/index.html","mpaas://feedback");
            put("(http|https|native)://portal.example/webapp/problemFeedBack/feedback.html","mpaas://feedback#submit");
            put("(http|https)://portal.example/webapp/aivoice/aivoice.html","mpaas://xiaoYVoice");
            put("(http|https)://portal.example/webapp/aivoice/aivoicey.html","mpaas://xiaoYVoiceY");
            put("(http|https)://portal.example/webapp/login.html","mpaas://usercenter");
            put("apicloud://usercenter","mpaas://usercenter");
        }
    };

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        // Patterns are compiled again on every call, and matching runs against the string form of
        // the page URI.
        for (Map.Entry<String, String> entry : linkMap.entrySet()) {
            String key = entry.getKey();
            Pattern pattern = Pattern.compile(key);
            if (matcherPattern(page.getUri().toString(), pattern)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeTrigger(Page page) {

    }

    @Override
    public boolean patch(Page page) throws Exception {
        String newUrl = createNewUrl(page.getOriginUrl());
        PageUri pageUri = PageUri.create(newUrl);
        // Both the origin info and the parsed URI are replaced with the new link.
        page.getUri().setOriginPageInfo(newUrl);
        page.getUri().set(pageUri);
        page.moveToStage(Stage.VDNS);
        return true;
    }

    public String createNewUrl(String originUrl) {
        String newUrl = originUrl;
        for (Map.Entry<String, String> entry : linkMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Pattern pattern = Pattern.compile(key);
            // Only the first pattern found is applied; if none matches, the original URL comes
            // back unchanged.
            if (matcherPattern(newUrl, pattern)) {
                newUrl = transformParameter(newUrl, value);
                break;
            }
        }
        return newUrl;
    }


    /**
     * 处理H5参数,将参数拼到跳转链接中去
     */
    private String transformParameter(String originUrl, String destStr) {
        Uri originUri = Uri.parse(originUrl);
        String fragment = originUri.getFragment();
        Set<String> names = originUri.getQueryParameterNames();
        Uri data = Uri.parse(destStr);
        Uri.Builder builder = data.buildUpon();
        //h5链接query透传
        if (names != null) {
            for (String name : names) {
                if (!destStr.contains(name)) {
                    // getQueryParameter returns the first value only, so a name repeated in the
                    // source is copied once, with its first value.
                    builder.appendQueryParameter(name, originUri.getQueryParameter(name));
                }
            }
        }
        //h5fragment透传
        if (!TextUtils.isEmpty(fragment)) {
            // The source fragment is set as already encoded and replaces any fragment on the
            // target, so #submit is kept only when the source URL has no fragment.
            builder.encodedFragment(fragment);
        }
        String newUrl = builder.toString();
        MainLog.logger().info("transeformUrl url={}", newUrl);
        return newUrl;
    }


    private boolean matcherPattern(String linkUrl, Pattern pattern) {
        Matcher match = pattern.matcher(linkUrl);
        if (match.find()) {
            return true;
        }
        return false;
    }


    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
