package com.galdarix.uhome.uplus.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.uhome.nebula.core.ResProvider;
import com.galdarix.uhome.nebula.view.NebulaActivityTest;
import com.galdarix.uhome.uplus.resource.ResourceStart;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import server.Backend;
import server.ResourceArea;

@RunWith(RobolectricTestRunner.class)
public class NebulaLaunchersTest {

    @After
    public void tearDown() {
        NebulaStart.finish();
    }

    /**
     * The launchers NebulaManager registers with the VirtualDomain: an https URL opens in
     * the container (container_type 1 adds the title bar); an mpaas:// page whose package is not
     * installed goes to the resource download page (NebulaPatch); the container blocks a plain http page by
     * loading the insecure-page notice.
     */
    @Test
    public void pagesOpenThroughTheVirtualDomain() {
        NebulaStart.start();
        VirtualDomain vdn = VirtualDomain.getInstance();

        Intent web = NebulaStart.nextStarted(H5Activity.class, () -> vdn.goToPage("https://pages.example/news.html?container_type=1"));
        assertEquals(H5Activity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        assertTrue(url, url.startsWith("https://pages.example/news.html") && url.contains("show_title_bar=true"));

        Intent download = NebulaStart.nextStarted(UpResourceDownloadActivity.class, () -> vdn.goToPage("mpaas://mallHome?serverResourceVersion=1.0.0"));
        assertEquals(UpResourceDownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("mallHome", VirtualDomain.getPageParameter(download).getString("resInfoName"));

        H5PageImpl page = NebulaStart.openActivity(web).get().getH5Page();
        page.loadUrl("http://plain.example/page.html");
        assertTrue(page.getUrl(), page.getUrl().startsWith("file:///android_asset/insecure/index.html"));
    }

    /**
     * A page whose ad text holds a percent sign ("50%25off", read as "50%off") still opens, and
     * its ad bar shows the text and the button ("1%2B1", read as "1+1") as the URL encodes them.
     */
    @Test
    public void adTextWithPercentOpens() {
        NebulaStart.start();
        Intent web = NebulaStart.nextStarted(H5Activity.class, () -> VirtualDomain.getInstance().goToPage("https://pages.example/sale.html?adshow=true&adtext=50%25off&adbutton=1%2B1"));
        assertTrue(web.getStringExtra("url").startsWith("https://pages.example/sale.html"));
        H5Activity activity = NebulaStart.openActivity(web).get();
        assertEquals("50%off", ((TextView) activity.findViewById(com.galdarix.uhome.nebula.common.R.id.tv_content)).getText().toString());
        assertEquals("1+1", ((TextView) activity.findViewById(com.galdarix.uhome.nebula.common.R.id.btn_goto)).getText().toString());
    }

    /**
     * An installed mpaas package (the preset appmine) opens its index.html in the container
     * through the virtual host (SimpleNebulaLauncher); mpaas://usercenter, once its package is
     * installed, opens the user center's index.html with the targetUrl (LoginNebulaLauncher). The
     * container answers each page's own URL with its package's index.html (ResProvider).
     */
    @Test
    public void installedPackagesOpenInTheContainer() throws Exception {
        Backend backend = NebulaStart.start();
        VirtualDomain vdn = VirtualDomain.getInstance();
        UpResourceManager manager = UpResourceInjection.provideManager();
        assertTrue(UpResourceInjection.syncPresetResPkg(RuntimeEnvironment.getApplication(), UpResourceType.MPAAS, "appmine").isSuccessful());
        UpResourceInfo appmine = manager.getLatestInstalledInfo(UpResourceType.MPAAS, "appmine");

        Intent mine = NebulaStart.nextStarted(H5Activity.class, () -> vdn.goToPage("mpaas://appmine"));
        String url = mine.getStringExtra("url");
        assertTrue(url, url.startsWith(ResProvider.LOCAL_VIRTUAL + index(appmine, "appmine")));
        String mineIndex = served(mine);
        assertTrue(mineIndex, mineIndex.contains("<body>appmine</body>"));

        backend.area(ResourceArea.class).publish("mPaaS", "usercenter", "1.0.0", Map.of("usercenter/index.html", "<html>login</html>"));
        ResourceStart.Wait<UpResourceResult<List<UpResourceInfo>>> listed = new ResourceStart.Wait<>();
        manager.requestNormalResList(UpResourceType.MPAAS, "usercenter", listed::set, true);
        assertTrue(listed.get().isSuccessful());
        ResourceStart.Wait<UpResourceResult<UpResourceInfo>> installed = new ResourceStart.Wait<>();
        manager.install(manager.getLatestInfo(UpResourceType.MPAAS, "usercenter"), new UpResourceCallback() {
            @Override
            public void onPrompt(UpResourcePrompter.PromptAction action) {
                action.resume();
            }

            @Override
            public void onResult(UpResourceResult<UpResourceInfo> result) {
                installed.set(result);
            }
        }, (info, process, value) -> { });
        UpResourceInfo usercenter = installed.get().getExtraData();

        Intent center = NebulaStart.nextStarted(H5Activity.class, () -> vdn.goToPage("mpaas://usercenter?targetUrl=mpaas%3A%2F%2Fappmine"));
        String login = center.getStringExtra("url");
        assertTrue(login, login.startsWith(ResProvider.LOCAL_VIRTUAL + index(usercenter, "usercenter") + "?targetUrl=mpaas://appmine"));
        assertEquals("<html>login</html>", served(center));
    }

    /**
     * A page whose ad text holds a per cent sign (encoded once in its URL) opens and its ad bar
     * shows the text.
     */
    @Test
    public void pageWithAPerCentInItsAdTextOpens() {
        NebulaStart.start();
        assertTrue(UpResourceInjection.syncPresetResPkg(RuntimeEnvironment.getApplication(), UpResourceType.MPAAS, "appmine").isSuccessful());
        Intent mine = NebulaStart.nextStarted(H5Activity.class, () -> VirtualDomain.getInstance().goToPage("mpaas://appmine?adshow=true&adtext=20%25off"));
        assertEquals("20%off", shownAdText(mine));
    }

    /** Opens the page and asks its WebView's client for the page's own URL, as the WebView does for the main frame. */
    private static String served(Intent intent) throws Exception {
        H5PageImpl page = NebulaStart.openActivity(intent).get().getH5Page();
        WebView view = page.getWebView().getView();
        WebResourceResponse response = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, NebulaActivityTest.mainFrame(page.getUrl()));
        assertTrue(page.getUrl(), response != null);
        try (InputStream in = response.getData()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Opens the page and reads the text its ad bar shows. */
    private static String shownAdText(Intent intent) {
        H5Activity activity = NebulaStart.openActivity(intent).get();
        return ((android.widget.TextView) activity.findViewById(com.galdarix.uhome.nebula.common.R.id.tv_content)).getText().toString();
    }

    /** The file URL of the package's index.html. */
    private static String index(UpResourceInfo info, String name) {
        return Uri.fromFile(new File(new File(info.getPath(), name), "index.html")).toString();
    }

    /**
     * On an SSL error the container's handler cancels the load and shows the insecure-page
     * notice in its place; a page that fails to load gets the container's error page (the one
     * without its own title bar, as the URL has the container's).
     */
    @Test
    public void sslAndLoadErrorPages() {
        NebulaStart.start();
        H5PageImpl page = NebulaStart.openPage("https://pages.example/pay.html?show_title_bar=true");
        WebView view = page.getWebView().getView();
        AtomicBoolean cancelled = new AtomicBoolean();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled.set(true);
            }
        };
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler,
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, "https://pages.example/pay.html"));
        assertTrue(cancelled.get());
        assertEquals("file:///android_asset/insecure/index.html?show_title_bar=true", page.getUrl());

        H5PageImpl failed = NebulaStart.openPage("https://pages.example/gone.html?show_title_bar=true");
        WebView failedView = failed.getWebView().getView();
        shadowOf(failedView).getWebViewClient().onReceivedError(failedView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://pages.example/gone.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }, new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "host not found"; }
        });
        ShadowWebView.LoadDataWithBaseURL errorPage = shadowOf(failedView).getLastLoadDataWithBaseURL();
        assertEquals("https://pages.example/gone.html", errorPage.baseUrl);
        assertTrue(errorPage.data, errorPage.data.contains("页面加载失败") && !errorPage.data.contains("class=\"bar\""));
    }

    /**
     * The web page launcher H5ContainerLauncher (started here directly: the older init that
     * registers it is out of the build) shows an ad text sent as "50%25off" as "50%off".
     */
    @Test
    public void webLauncherShowsAPerCentInTheAdText() {
        NebulaStart.start();
        Intent web = NebulaStart.nextStarted(H5Activity.class, () -> launch(new com.galdarix.uhome.sybird.vdn.H5ContainerLauncher(), "https://pages.example/sale.html?adshow=true&adtext=50%25off"));
        assertEquals("50%off", shownAdText(web));
    }

    private static void launch(com.galdarix.uhome.vdn.launcher.PageLauncher launcher, String url) {
        try {
            launcher.launchPage(RuntimeEnvironment.getApplication(), com.galdarix.uhome.vdn.navigator.Page.create(url, 0));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
