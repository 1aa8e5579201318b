package com.galdarix.uhome.sybird.main;

import android.os.Bundle;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

/**
 * 首页：Flutter 首页容器。The home page (flutter://index.html) and its five tabs (home, scene,
 * discover, furniture, mine) are drawn by Flutter; MainPageLauncher selects a tab through the
 * message plugin's broadcast. ShieldComponent covers the page until Flutter reports the home page
 * ready (hide_device_ui_shield). Push messages stored while the app started are replayed once this
 * page is shown (MessageModuleInit).
 */
public class MainActivity extends FlutterBoostActivity {

    public static final String HOME_PAGE_URL = "flutter://index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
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
}
