/*
 * Opens a page and reports back what that page returns. The subclass supplies the URL, and the
 * delegate receives both a page-result listener and an open callback. When the opened page
 * delivers its Bundle, the Bundle is turned into a JSONObject and sent as a success through the
 * callback built from the container context. The open callback only forwards failures.
 */
package com.galdarix.uhome.uplus.plugins.vdn.action;

import android.os.Bundle;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.vdn.PageResultListener;

import org.json.JSONObject;

/**
 * H5跳原生-H5新开页面返回携带参数到H5
 *
 */
public abstract class GoToPageForResult<Arguments, ContainerContext> extends UpVdnPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "goToPageForResult";

    public GoToPageForResult() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext ctx) {
        String pageUrl = getPageUrl(args);

        UpBaseCallback baseCallback = createBaseCallback(ctx);
        delegate.goToPageForResult(pageUrl, new PageResultListener() {
            @Override
            public void onPageResult(Bundle bundle) {
                JSONObject jsonObject = new JSONObject();
                // Each Bundle entry becomes one JSON field, so {code=1, name=a} gives
                // {"code":1,"name":"a"}. A JSONException on one key is only logged, and the
                // remaining keys are still added before the single success result is sent.
                for (String key : bundle.keySet()) {
                    try {
                        jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
                    } catch (org.json.JSONException ex) {
                        UpPluginLog.logger().error("UpVdnModule.goToPageForResult.onPageResult JSONException:{}", ex);
                    }
                }
                UpBaseResult result = UpPluginHelper.createSuccessResult(jsonObject);
                baseCallback.onResult(result);
            }
        }, result -> {
            // Only a failure to open the page is answered here; a success waits for the page's result.
            if (!result.isSuccessful()) {
                baseCallback.onResult(result);
            }
        });
    }

    public abstract String getPageUrl(Arguments args);
}
