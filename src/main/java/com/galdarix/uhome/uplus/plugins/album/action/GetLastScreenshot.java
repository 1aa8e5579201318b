/*
 * Asks the delegate for the last screenshot, using the Activity the subclass supplies, and reports
 * back to the container through the callback made from its context.
 */
package com.galdarix.uhome.uplus.plugins.album.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.album.bean.ScreenshotInfo;

@Deprecated
public abstract class GetLastScreenshot<Arguments, ContainerContext>
        extends UpAlbumPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getLastScreenshot";

    public GetLastScreenshot() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback baseCallback = createBaseCallback(containerContext);

        delegate.getLastScreenshot(getActivity(), new UpBaseCallback<ScreenshotInfo>() {
            @Override
            public void onResult(UpBaseResult<ScreenshotInfo> baseResult) {
                // Only the delegate's error code, extra code and extra info are passed on; the
                // ScreenshotInfo payload is not forwarded and the data slot is null.
                UpBaseResult result =
                        new UpBaseResult<>(baseResult.getErrorCode(), null, baseResult.getExtraCode(), baseResult.getExtraInfo());
                baseCallback.onResult(result);
            }
        });
    }

    protected abstract Activity getActivity();
}
