/*
 * Hosts the Flutter home page in a FlutterBoost container and supplies the url and parameters the
 * container opens with. onCreate sets the layout after the container's own creation, then asks the
 * privacy manager to upload a cached agreement. getUrl falls back to the home page url.
 * getUrlParams prefers an explicit url_param extra; otherwise it reads the query of the VDN page
 * url carried by the launching intent.
 */
package com.galdarix.uhome.sybird.main;

import android.os.Bundle;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页：Flutter 首页容器。The home page (flutter://index.html) and its five tabs (home, scene,
 * discover, furniture, mine) are drawn by Flutter; MainPageLauncher selects a tab through the
 * message plugin's broadcast. ShieldComponent covers the page until Flutter reports the home page
 * ready (hide_device_ui_shield). Push messages stored while the app started are replayed once this
 * page is shown (MessageModuleInit). On each start after the first, a privacy agreement whose upload
 * failed is sent again and the newest privacy policy is checked.
 */
public class MainActivity extends FlutterBoostActivity {

    public static final String HOME_PAGE_URL = "flutter://index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PrivacyManager.getInstance().uploadAgreePrivacyCache(this);
    }

    /**
     * Started without a page url (MainPageLauncher, the push settings, the H5 main page config),
     * it shows the Flutter home page.
     */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        return url == null ? HOME_PAGE_URL : url;
    }

    /**
     * Opened through VDN (a link's main page URL), the home page gets the query of that page URL.
     */
    @Override
    public Map<String, Object> getUrlParams() {
        String pageUrl = VdnHelper.getPageUrl(getIntent());
        // An explicit url_param extra wins over the VDN url. With neither, the container's own
        // parameters are used.
        if (getIntent().hasExtra("url_param") || pageUrl == null) {
            return super.getUrlParams();
        }
        try {
            return new HashMap<String, Object>(PageUri.create(pageUrl).getQuery());
        } catch (BadUrlException e) {
            // A page url that cannot be parsed falls back to the container's parameters instead of
            // failing the page.
            return super.getUrlParams();
        }
    }
}
