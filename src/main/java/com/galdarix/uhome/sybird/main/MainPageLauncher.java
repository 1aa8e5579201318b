/*
 * Routes links for the five main tab web addresses to the one main activity and tells the Flutter
 * side which tab to show. getHandledPaths lists the tab URLs under the https scheme. launchPage
 * matches the page's origin URL against them by prefix, starts MainActivity with the page's intent
 * flags, then sends a local broadcast carrying the tab index and the query parameters as a JSON
 * string. The activity is started before the message is built, and a failure while building or
 * sending it is only logged, so the activity still opens.
 */
package com.galdarix.uhome.sybird.main;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.sybird.util.MainLog;
import com.galdarix.uhome.sybird.util.MessageFlutterUtil;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainPageLauncher implements PageLauncher {

    /**
     * Each constant pairs the index sent to the receiver with the URL prefix that selects it;
     * indexes run 0 to 4 in declaration order.
     */
    public enum TabEnum {
        HOME(0, "https://tabs.example/webapp/home/index.html"),
        SCENE(1, "https://tabs.example/webapp/scene/index.html"),
        DISCOVER(2, "https://tabs.example/webapp/discover/index.html"),
        FURNITURE(3, "https://tabs.example/webapp/furniture/index.html"),
        MINE(4, "https://tabs.example/webapp/mine/index.html");

        private int index;
        private String url;
        private String httpUrl;

        TabEnum(int index, String url) {
            this.index = index;
            this.url = url;
        }

        public int getIndex() {
            return index;
        }

        public String getUrl() {
            return url;
        }
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return new HashMap<String, List<String>>() {{
            put("https", Arrays.asList(TabEnum.HOME.getUrl(),
                    TabEnum.SCENE.getUrl(),
                    TabEnum.DISCOVER.getUrl(),
                    TabEnum.FURNITURE.getUrl(),
                    TabEnum.MINE.getUrl()));
        }};
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {

        // Starts at HOME (0), so an unmatched URL still opens the main screen on the first tab.
        int index = TabEnum.HOME.getIndex();

        TabEnum tabEnum = null;
        // Prefix match in declaration order, first hit wins: an origin URL of the SCENE address
        // followed by ?x=1 selects SCENE and index 1.
        for (TabEnum item : TabEnum.values()) {
            if (page.getOriginUrl().startsWith(item.getUrl())) {
                tabEnum = item;
                break;
            }
        }
        if (tabEnum != null) {
            index = tabEnum.getIndex();
        } else {
            MainLog.logger().warn("not find tab url = {}", page.getOriginUrl());
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(page.getIntentFlag());
        context.startActivity(intent);

        try {
            JSONObject messageData = new JSONObject();
            // The index is sent as a string, e.g. "1", not as a number.
            messageData.put(MessageFlutterUtil.JUMP_MAIN_TAB_INDEX_VALUE, String.valueOf(index));
            // Query entries are written after the index, so a query key equal to the index key
            // would replace it.
            for (Map.Entry<String, String> item : page.getUri().getQuery().entrySet()) {
                messageData.put(item.getKey(), item.getValue());
            }
            MessageFlutterUtil.sendLocalBroadcast(context, MessageFlutterUtil.JUMP_MAIN_TAB_VALUE, messageData.toString());
        } catch (Exception e) {
            MainLog.logger().error("launch page send message to flutter error",e);
        }
    }
}
