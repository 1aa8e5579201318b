/*
 * Redirects navigation to the guest privacy prompt page when a page asks for a guest check while
 * guest mode is active. isNeedPatch decides whether a page qualifies, and patch rewrites its URI
 * to the prompt page with the original URL Base64-encoded in the targetUrl query attribute, then
 * moves the page to the VDNS stage. removeTrigger strips the checkGuestMode attribute.
 */
package com.galdarix.uhome.upprivacy.guest;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

public class GuestPatch implements LogicPatch {
    private static final String TAG = "UpPrivacy";

    private static final int PRIORITY = 100;


    public static final String TARGET_URL = "targetUrl";
    private static final String NEED_CHECK_GUEST = "1";
    /**
     * 游客模式下提示弹窗url
     */
    private static final String URL_GUEST_PRIVACY_DIALOG = "http://privacy-app.example/upprivacy/guest.html";
    private static final String KEY_GUEST_MODE = "checkGuestMode";

    @Override
    public boolean isNeedPatch(Page page) {
        String checkGuest = page.getUri().getQueryAttribute(KEY_GUEST_MODE);
        boolean guestMode = GuestManager.Companion.getInstance().isGuestModeOn();
        // All three conditions are required: checkGuestMode equal to "1" after trimming (so " 1 "
        // matches, while a missing or empty value fails), PrivacyManager.isGuestMode, and
        // GuestManager's guest mode being on.
        return !TextUtils.isEmpty(checkGuest) && checkGuest.trim().equals(NEED_CHECK_GUEST)
                && PrivacyManager.getInstance().isGuestMode() && guestMode;
    }

    @Override
    public boolean patch(Page page) throws Exception {
        GuestPatch$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "GuestPatch start patch page = " + page.toString());
        try {
            PageUri pageUri = PageUri.create(URL_GUEST_PRIVACY_DIALOG);
            String originUrl = page.getOriginUrl();
            // URL_SAFE uses - and _ in place of + and /, so the encoded URL can sit in a query
            // value.
            String targetUrl = Base64.encodeToString(originUrl.getBytes(), Base64.URL_SAFE);
            GuestPatch$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "origin url is " + originUrl
                    + " target url is " + targetUrl);
            // The prompt page's URL is recorded as origin page info before set() replaces the URI.
            page.getUri().setOriginPageInfo(pageUri.getOriginUrl());
            page.getUri().set(pageUri);
            page.getUri().addQueryAttribute(TARGET_URL, targetUrl);
            GuestPatch$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "GuestPatch result = " + page.toString());
            page.moveToStage(Stage.VDNS);
        } catch (Exception e) {
            Log.e(TAG, "GuestPatch patch error", e);
        }
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
        // Once checkGuestMode is removed, isNeedPatch returns false for this page, because its
        // first condition fails.
        page.getUri().removeQueryAttribute(KEY_GUEST_MODE);
    }

    @Override
    public String getName() {
        return "GuestPatch";
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }


}
