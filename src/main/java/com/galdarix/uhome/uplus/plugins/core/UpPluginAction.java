/*
 * A subclass's execute reads the call and invokes the delegate with a callback from
 * createBaseCallback. That callback converts each result to JSON and passes it, with the success
 * flag and the same container context, to the registered Callback. The delegate must be set before
 * execute uses it, while the callback is read only when a result arrives, so it may be set later.
 */
package com.galdarix.uhome.uplus.plugins.core;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import org.json.JSONObject;

/**
 * One H5 plugin action: reads its arguments from the container's event, calls the delegate and
 * answers the container through the callback with the JSON result {retCode, retInfo, retData}.
 *
 * @param <Delegate>         the plugin that does the work
 * @param <Arguments>        the container's call (e.g. an H5Event)
 * @param <ContainerContext> where the answer goes (e.g. an H5BridgeContext)
 */
public abstract class UpPluginAction<Delegate, Arguments, ContainerContext> {

    private final String name;
    protected Delegate delegate;
    private Callback<ContainerContext> callback;

    public UpPluginAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setCallback(Callback<ContainerContext> callback) {
        this.callback = callback;
    }

    public abstract void execute(Arguments arguments, ContainerContext containerContext);

    /**
     * A callback for the delegate that turns each result into JSON and hands it, with the given
     * container context, to the callback set on this action (read when the result arrives).
     */
    protected <ExtraData> UpBaseCallback<ExtraData> createBaseCallback(final ContainerContext containerContext) {
        // The lambda captures this action and the container context, so each call's answer goes
        // back to the context it came with.
        return result -> {
            Callback<ContainerContext> current = callback;
            // With no callback set, the result is logged and dropped instead of throwing.
            if (current == null) {
                UpPluginLog.logger().warn("action {} has no callback, result dropped: {}", name, result);
                return;
            }
            current.onResult(result.isSuccessful(), UpPluginHelper.createJsonResult(result), containerContext);
        };
    }

    /**
     * Receives the action's answers.
     */
    public interface Callback<ContainerContext> {
        void onResult(boolean success, JSONObject result, ContainerContext containerContext);
    }
}
