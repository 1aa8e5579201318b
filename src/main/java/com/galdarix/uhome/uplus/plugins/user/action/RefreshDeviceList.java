/*
 * Implements the refreshDeviceList action. The delegate's device list comes back through an inner
 * callback, is converted to a JSON object, and a rebuilt result is passed to the callback created
 * from the container.
 */
package com.galdarix.uhome.uplus.plugins.user.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainJsonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RefreshDeviceList<Arguments, ContainerContext> extends
        UpUserPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "refreshDeviceList";

    public RefreshDeviceList() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, final ContainerContext container) {

        final UpBaseCallback baseCallback = createBaseCallback(container);

        delegate.refreshDeviceList(new UpBaseCallback<List<Device>>() {

            @Override
            public void onResult(UpBaseResult<List<Device>> result) {
                // The empty object stays in place if conversion throws JSONException, so the reply
                // still goes out with an empty payload.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = UpUserDomainJsonHelper.deviceListToJsonObject(result.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the third field differs from the delegate's result: it is "000000" on
                // success and the failure text otherwise.
                UpBaseResult newResult = new UpBaseResult(result.getErrorCode(), jsonObject,
                        result.isSuccessful() ? "000000" : "操作失败", result.getExtraInfo());
                baseCallback.onResult(newResult);
            }
        });
    }
}
