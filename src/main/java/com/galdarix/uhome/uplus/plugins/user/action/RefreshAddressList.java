/*
 * Implements the refreshAddressList action. It asks the delegate for the user's addresses, turns
 * the returned list into a JSON array, and hands a rebuilt result to the callback made from the
 * container.
 */
package com.galdarix.uhome.uplus.plugins.user.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainJsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class RefreshAddressList<Arguments, ContainerContext> extends
        UpUserPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "refreshAddressList";

    public RefreshAddressList() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, final ContainerContext container) {
        // 请求数据的回调
        final UpBaseCallback baseCallback = createBaseCallback(container);

        delegate.refreshAddressList(new UpBaseCallback<List<UserAddr>>() {
            @Override
            public void onResult(UpBaseResult<List<UserAddr>> result) {
                // Starts empty, so a JSONException during conversion leaves an empty array in the
                // reply.
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = UpUserDomainJsonHelper.userAddrListToJsonArray(result.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The error code and extra info pass through unchanged. Only the third field is
                // replaced: "000000" when the delegate reported success, and the fixed failure
                // text otherwise.
                UpBaseResult newResult = new UpBaseResult(result.getErrorCode(), jsonArray,
                        result.isSuccessful() ? "000000" : "操作失败", result.getExtraInfo());
                baseCallback.onResult(newResult);
            }
        });
    }
}
