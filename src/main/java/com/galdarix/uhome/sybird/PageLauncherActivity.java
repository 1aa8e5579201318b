/*
 * Entry activity that turns its launch intent into a page URL, opens it through
 * VirtualDomain.goToPage with FLAG_ACTIVITY_NEW_TASK, and then finishes. onPrivacyAgree parses the
 * intent, while onGuestEnter goes straight to the main page. URIs with one custom scheme forward
 * their query to the main page. All others are dispatched by host: home maps to index.html, target
 * and jump are rewritten by handleUri. Any other host, a null URI or an exception falls back to
 * jumpMainPage. Every URL reaching goToPage carries a host query parameter, added by
 * gotoTargetPage when missing.
 */
package com.galdarix.uhome.sybird;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

public class PageLauncherActivity extends EntryBaseActivity {
    public static final String TAG = "PageLauncherActivity";
    /**
     * Fallback page for jumpMainPage and the base for custom-scheme queries; it is always opened
     * with host=home added.
     */
    private String mainPageUrl = "https://shop.example/webapp/home/index.html";
    /**
     * These three values are compared with Uri.getHost(), not with the scheme.
     */
    private static final String homeScheme = "home";
    private static final String targetScheme = "target";
    private static final String jumpScheme = "jump";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure here is only logged, so onCreate still completes.
        try {
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG,
                    "getWindow().setBackgroundDrawable error " + e);
        }
    }

    @Override
    protected void onPrivacyAgree() {
        launcherPage();
    }

    @Override
    protected void onGuestEnter() {
        jumpMainPage();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Every branch ends in finish(), so the activity does not remain after dispatching.
     */
    private void launcherPage() {
        Intent intent = getIntent();
        if (intent != null) {
            // Custom-scheme example: a query "a=1&b=2" opens the main page URL +
            // "?a=1&b=2&host=home". An empty query opens the plain main page.
            if (intent.getData() != null
                    && TextUtils.equals(intent.getData().getScheme(), "f7x9re") ) {
                Uri uri = intent.getData();
                String data = uri.toString();
                String query = uri.getQuery();
                PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "from openInstall = " + data);
                PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "from openInstall query = " + query);
                if(!TextUtils.isEmpty(query)){
                    data = mainPageUrl + "?" + query + "&host=home";
                    gotoTargetPage(data);
                }else{
                    jumpMainPage();
                }
                finish();
            }else{
                launcherSchemePage(intent);
                finish();
            }
        } else {
            jumpMainPage();
            finish();
        }
    }

    private void launcherSchemePage(Intent intent) {
        try {
            Uri uri = intent.getData();
            PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "launcherSchemePage Uri = " + uri);
            if (uri == null) {
                jumpMainPage();
                return;
            }
            String data = uri.toString();
            String host = uri.getHost();
            String scheme = uri.getScheme();
            String query = uri.getQuery();
            // Computed for every host, but its result is used only for target and jump.
            String pageUrl = handleUri(uri, data, host, scheme, query);
            PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG,
                    "launcherSchemePage host = " + host + ", pageUrl = " + pageUrl);
            PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "launcherSchemePage query = " + query);

            if (TextUtils.equals(host, homeScheme)) {
                String homeUrl = data.replace(scheme, "flutter").replace(host + "/", "index.html").replace(host, "index.html");
                PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG,
                        "launcherSchemePage host = " + host + " pageUrl = " + homeUrl);
                gotoTargetPage(homeUrl);
            } else if (TextUtils.equals(host, targetScheme) || TextUtils.equals(host, jumpScheme)) {
                gotoTargetPage(pageUrl);
            } else {
                jumpMainPage();
                PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG, "unknown host, Uri = " + uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "Exception " + e.getMessage());
            jumpMainPage();
            finish();
        }
    }

    private String handleUri(Uri uri, String data, String host, String scheme, String query) {
        String pageUrl;
        String fragment = uri.getFragment();
        pageUrl = data.replace(scheme, "flutter").replace(host + "/", "");
        if(!TextUtils.isEmpty(fragment)){
            // The fragment is cut off first so that host lands in the query rather than after "#";
            // it is re-appended at the end.
            String[] split = pageUrl.split("#");
            pageUrl = split[0];
        }
        if (!TextUtils.isEmpty(query)) {
            pageUrl = pageUrl + "&host=" + host;
        } else {
            pageUrl = pageUrl + "?host=" + host;
        }
        if (!TextUtils.isEmpty(fragment)) {
            pageUrl = pageUrl + "#" + fragment;
        }
        return pageUrl;
    }

    private void gotoTargetPage(String pageUrl) {
        // Any exception from parsing or navigating, such as getQueryParameter on an opaque URI,
        // falls back to the main page. The URL is left unchanged when it already has a host
        // parameter.
        try {
            Uri uri = Uri.parse(pageUrl);
            String hostParam = uri.getQueryParameter("host");
            String query = uri.getQuery();
            if (TextUtils.isEmpty(hostParam)) {
                // 地址为 "flutter://aaa/index.html" 这种格式
                if (TextUtils.isEmpty(query)) {
                    pageUrl = pageUrl + "?host=home";
                } else {
                    pageUrl = pageUrl + "&host=home";
                }
            }
            PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "gotoTargetPage = " + pageUrl);
            VirtualDomain.getInstance().goToPage(pageUrl, Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            e.printStackTrace();
            PageLauncherActivity$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "Exception " + e.getMessage());

            jumpMainPage();
        }

    }

    /**
     * mainPageUrl has no query of its own, so "?" is the right separator here.
     */
    private void jumpMainPage() {
        String url = mainPageUrl;
        url = url + "?host=home";
        VirtualDomain.getInstance().goToPage(url, Intent.FLAG_ACTIVITY_NEW_TASK);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
