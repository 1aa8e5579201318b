/*
 * Rewrites a page address to a target taken from a regex-keyed map and sends the page back to the
 * VDNS stage so the new address is resolved again. The map comes from an asset file via
 * setAddressLinkMap; until then it is empty and no page is patched. The first matching key wins,
 * and transformParameter carries the caller's query parameters and fragment over to the target.
 */
package com.galdarix.uhome.vdn.autopatch;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressLinkTranslatePatch implements LogicPatch {

    private static final String NAME = "AddressLinkTranslatePatch";
    private static final int PRIORITY = 11;
    /**
     * Keys are regexes compiled on every check and values are target URLs; HashMap order is
     * unspecified, so which of several matching keys wins is not fixed.
     */
    private Map<String, String> linkMap = new HashMap<>();

    /**
     * Holder class: the JVM initialises it on the first getInstance call, creating exactly one
     * instance.
     */
    private static class SingleInstance {
        private static final AddressLinkTranslatePatch INSTANCE = new AddressLinkTranslatePatch();
    }

    private AddressLinkTranslatePatch() {
    }

    public static AddressLinkTranslatePatch getInstance() {
        return AddressLinkTranslatePatch.SingleInstance.INSTANCE;
    }

    public void setAddressLinkMap(AssetFileLoad fileLoad) {
        if (fileLoad != null) {
            linkMap = fileLoad.parseAssetsFileToMap();
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public boolean isNeedPatch(Page page) {
        if (linkMap != null && !linkMap.isEmpty()) {
            for (Map.Entry<String, String> entry : linkMap.entrySet()) {
                Pattern pattern = Pattern.compile(entry.getKey());
                if (matcherPattern(page.getUri().getOriginUrl(), pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        String transUrl = createNewUrl(page.getOriginUrl());
        PageUri pageUri = PageUri.create(transUrl);
        page.getUri().setOriginPageInfo(transUrl);
        page.getUri().set(pageUri);
        page.moveToStage(Stage.VDNS);
        // Always true, so AutoPatcher runs no lower-priority patch for this page.
        return true;
    }

    @Override
    public void removeTrigger(Page page) {

    }

    public String createNewUrl(String url) {
        for (Map.Entry<String, String> entry : linkMap.entrySet()) {
            Pattern pattern = Pattern.compile(entry.getKey());
            if (matcherPattern(url, pattern)) {
                url = transformParameter(url, entry.getValue());
                break;
            }
        }
        return url;
    }

    private String transformParameter(String originUrl, String translateUrl) {
        Uri originUri = Uri.parse(originUrl);
        String originFragment = originUri.getFragment();
        Set<String> originKeySet = originUri.getQueryParameterNames();

        Uri destUri = Uri.parse(translateUrl);
        Uri.Builder destBuilder = destUri.buildUpon();

        if (originKeySet != null) {
            for (String key : originKeySet) {
                if (!translateUrl.contains(key)) {
                    destBuilder.appendQueryParameter(key, originUri.getQueryParameter(key));
                }
            }
        }

        if (!TextUtils.isEmpty(originFragment)) {
            destBuilder.encodedFragment(originFragment);
        }
        String newUrl = destBuilder.toString();
        VdnLog.logger().info("AddressLinkTranslatePatch origin url ={},final translate url={}", originUrl, newUrl);
        return newUrl;
    }

    private boolean matcherPattern(String url, Pattern pattern) {
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

}
