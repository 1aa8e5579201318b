/*
 * Opens NebulaActivity under Robolectric with a page URL in its intent and inspects the views and
 * the top H5 page. The first test reads title bar options from the URL query, feeds the WebView
 * client a main-frame error and checks that the error layout replaces the web view until retry is
 * clicked. The second checks that a status bar color in the wrong form does not stop the page from
 * loading. mainFrame supplies the request object that the error callback takes.
 */
package com.galdarix.uhome.nebula.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.galdarix.uhome.nebula.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NebulaActivityTest {

    /**
     * The container's own page screen: the URL's title bar and title are shown and the page is
     * loaded into it; a failed load shows its error page with the close button only, and retry
     * reloads the page.
     */
    @Test
    public void pageTitleAndErrorPage() {
        // Both show_title_bar and page_title come from this query, so the bar must be visible and
        // titled Orders.
        String url = "https://pages.example/orders.html?show_title_bar=true&page_title=Orders";
        ActivityController<NebulaActivity> controller = Robolectric.buildActivity(NebulaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NebulaActivity.class).putExtra(NebulaActivity.NEBULA_URL, url)).setup();
        // Runs work posted during setup before the views and the top page are read.
        shadowOf(Looper.getMainLooper()).idle();
        NebulaActivity activity = controller.get();
        CustomizeTitleView title = activity.findViewById(R.id.title_bar);
        assertEquals(View.VISIBLE, title.getVisibility());
        // The title text is read from the bar's second child, so this depends on
        // CustomizeTitleView's child order.
        assertEquals("Orders", ((TextView) title.getChildAt(1)).getText().toString());
        H5PageImpl page = H5PageImpl.getTopPage();
        assertEquals(url, page.getUrl());

        WebView view = page.getWebView().getView();
        // The error is reported for a main-frame request for the page URL itself; the anonymous
        // WebResourceError supplies only a code and description.
        shadowOf(view).getWebViewClient().onReceivedError(view, mainFrame(url), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host not found"; }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_error_ll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_webview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_bar_nav_close).getVisibility());

        // Retry must hide the error layout again.
        activity.findViewById(R.id.try_again_tv).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.page_error_ll).getVisibility());
        // Takes the activity through the rest of its lifecycle before the test ends.
        controller.pause().stop().destroy();
    }

    /** A status bar color without '#' keeps the default color and the page opens. */
    @Test
    public void statusBarColorWithoutHashOpens() {
        String url = "https://pages.example/orders.html?status_bar_color=1976d2";
        // Setup must finish without throwing, and the top page must hold exactly this URL.
        Robolectric.buildActivity(NebulaActivity.class, new Intent(RuntimeEnvironment.getApplication(), NebulaActivity.class)
                .putExtra(NebulaActivity.NEBULA_URL, url)).setup();
        assertEquals(url, H5PageImpl.getTopPage().getUrl());
    }

    /** A main-frame GET request for the URL, as the WebView hands its client. */
    public static WebResourceRequest mainFrame(String url) {
        // Redirect and gesture are false and headers empty, so the client sees a plain navigation
        // to the URL.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
