/*
 * Sends links into a consented app and checks where each one lands. A link launched in the f7x9re
 * scheme resolves to the launcher and then to MainActivity, carrying the link's query. sybird
 * links open FlutterBoost pages whose URL comes from the link, with the link's host added as a
 * parameter. A web URL of a main tab goes through VDN to MainActivity, and a tab-jump message is
 * sent to Dart on the upflutter_message_channel.
 */
package com.galdarix.uhome.sybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuinoxlessApplication.class)
public class DeepLinkTest {

    /**
     * An OpenInstall link opens the main page, which gets the link's query; home/target/jump
     * links open their flutter:// pages through VDN; a main-tab URL opens the main page and selects
     * the tab on the Flutter side.
     */
    @Test
    public void linksOpenTheirPages() throws Exception {
        AppStart.agree();

        AppStart.launch("f7x9re://open?channel=store&code=A1");
        Intent home = AppStart.nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity homePage = AppStart.open(home);
        assertEquals("flutter://index.html", homePage.getUrl());
        assertEquals("store", homePage.getUrlParams().get("channel"));
        assertEquals("A1", homePage.getUrlParams().get("code"));

        AppStart.launch("sybird://target/mall/detail?id=7");
        FlutterBoostActivity page = AppStart.open(AppStart.nextStarted());
        assertEquals("flutter://mall/detail", page.getUrl());
        assertEquals("7", page.getUrlParams().get("id"));
        assertEquals("target", page.getUrlParams().get("host"));

        // A home link with no path maps to the Flutter index page, with host=home.
        AppStart.launch("sybird://home?from=sms");
        page = AppStart.open(AppStart.nextStarted());
        assertEquals("flutter://index.html", page.getUrl());
        assertEquals("home", page.getUrlParams().get("host"));

        // This web URL is not opened as a web page: it starts MainActivity and posts a message to
        // Dart.
        VirtualDomain.getInstance().goToPage("https://tabs.example/webapp/discover/index.html?from=push");
        Intent main = AppStart.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        List<Object> toFlutter = FlutterBoost.instance().getEngine().getDartExecutor().getMessagesToDart("upflutter_message_channel");
        // the app's resume and pause events may come before or after the jump, so they are left aside
        AppStart.waitFor(() -> FlutterBoost.instance().getEngine().getDartExecutor().getMessagesToDart("upflutter_message_channel").stream()
                .anyMatch(m -> "flutter_package_main_jump_tabbar".equals(((Map<?, ?>) m).get("messageName"))));
        // Resume and Pause messages are dropped so the last remaining message is the tab jump,
        // whichever order they came in.
        toFlutter = FlutterBoost.instance().getEngine().getDartExecutor().getMessagesToDart("upflutter_message_channel").stream()
                .filter(m -> !((Map<?, ?>) m).get("messageName").toString().matches("App(Resume|Pause)")).collect(Collectors.toList());
        Map<?, ?> message = (Map<?, ?>) toFlutter.get(toFlutter.size() - 1);
        assertEquals("flutter_package_main_jump_tabbar", message.get("messageName"));
        JSONObject data = new JSONObject((String) message.get("messageData"));
        // The discover tab is expected as index "2", and the URL's from=push travels along in the
        // message data.
        assertEquals("2", data.getString("flutter_package_main_jump_tabbar_index"));
        assertEquals("push", data.getString("from"));
        assertTrue(AppStart.open(main) instanceof MainActivity);
    }
}
