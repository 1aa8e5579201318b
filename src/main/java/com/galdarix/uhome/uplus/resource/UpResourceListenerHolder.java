/*
 * Forwards each progress event to every registered listener in registration order. It iterates the
 * holder's snapshot, so listeners added or removed during dispatch do not affect the current
 * round. The constructor registers the first listener, and a null one is ignored.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

public class UpResourceListenerHolder extends UpResourceHolder<UpResourceListener> implements UpResourceListener {

    public UpResourceListenerHolder(UpResourceListener listener) {
        append(listener);
    }

    @Override
    public void onProgressChanged(UpResourceInfo resInfo, String proc, int progress) {
        UpResourceLog.logger().info("proc={}, progress={}", proc, progress);
        List<UpResourceListener> listeners = getAll();
        for (UpResourceListener listener : listeners) {
            // An exception from one listener ends the round, so listeners after it do not receive
            // this event.
            listener.onProgressChanged(resInfo, proc, progress);
        }
    }
}
