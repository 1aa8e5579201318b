// Stand-in for mPaaS Nebula's H5Activity: the Activity MPNebula.startUrl opens; shows one H5PageImpl for the "url" extra.
package com.alipay.mobile.nebulacore.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.provider.H5AnimatorResIdProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.core.H5PageImpl;

public class H5Activity extends Activity {

    private H5PageImpl h5Page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        H5AnimatorResIdProvider anim = H5Utils.getProvider(H5AnimatorResIdProvider.class.getName());
        if (anim != null) {
            overridePendingTransition(animId(anim.startActivityEnterAnim(extras)), animId(anim.startActivityEnterExitAnim(extras)));
        }
        h5Page = new H5PageImpl(this, extras);
        setContentView(h5Page.getContentView());
        String url = extras.getString("url");
        if (url != null) {
            h5Page.loadUrl(url);
        }
    }

    public H5PageImpl getH5Page() {
        return h5Page;
    }

    /** The back key goes to the page first (h5PagePhysicalBack), then to the web history, then closes the page. */
    @Override
    public void onBackPressed() {
        if (h5Page.dispatch("h5PagePhysicalBack", null, new H5BridgeContext(this))) {
            return;
        }
        if (h5Page.getWebView().canGoBack()) {
            h5Page.getWebView().goBack();
        } else {
            h5Page.exitPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        H5ActivityResultManager.getInstance().sendResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        H5AnimatorResIdProvider anim = H5Utils.getProvider(H5AnimatorResIdProvider.class.getName());
        if (anim != null) {
            Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            overridePendingTransition(animId(anim.finishActivityEnterAnim(extras)), animId(anim.finishActivityEnterExitAnim(extras)));
        }
    }

    private int animId(String name) {
        return name == null ? 0 : getResources().getIdentifier(name, "anim", getPackageName());
    }
}
