package com.galdarix.uhome.uplus.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.uhome.uplus.resource.presentation.download.UpResourceDownloadActivity;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NebulaLaunchersTest {

    @After
    public void tearDown() {
        NebulaStart.finish();
    }

    /**
     * Job 7: the launchers NebulaManager registers with the VirtualDomain: an https URL opens in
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
}
