/*
 * Implements the refreshTerminalList action. The delegate returns the user's terminals, the inner
 * callback converts them to a JSON array, and a rebuilt result goes to the callback built from the
 * container.
 */
package com.galdarix.uhome.uplus.plugins.user.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainJsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class RefreshTerminalList<Arguments, ContainerContext> extends
        UpUserPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "refreshTerminalList";

    public RefreshTerminalList() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, final ContainerContext container) {
        final UpBaseCallback baseCallback = createBaseCallback(container);

        delegate.refreshTerminalList(new UpBaseCallback<List<UserTerm>>() {
            @Override
            public void onResult(UpBaseResult<List<UserTerm>> result) {
                // Left empty if terminalListToJsonArray throws. The stack trace is printed and the
                // empty array is still sent.
                JSONArray jsonArray = new JSONArray();
                try {
                    jsonArray = UpUserDomainJsonHelper.terminalListToJsonArray(result.getExtraData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Keeps the delegate's error code and extra info, and sets the third field from
                // isSuccessful: "000000" if true, the failure text if false.
                UpBaseResult newResult = new UpBaseResult(result.getErrorCode(), jsonArray,
                        result.isSuccessful() ? "000000" : "操作失败", result.getExtraInfo());
                baseCallback.onResult(newResult);
            }
        });
    }
}
