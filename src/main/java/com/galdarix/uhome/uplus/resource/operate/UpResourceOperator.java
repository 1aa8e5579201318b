/*
 * Base for resource operations that keeps the shared repository, directory, processor, and wrapped
 * callback and listener for each concrete operation. Subclasses implement operate, cancel, resume
 * and name. The resourceInfo field links them: operate assigns it, and formatInfo() and the
 * subclasses' resume logic read it afterwards.
 */
package com.galdarix.uhome.uplus.resource.operate;

import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCallbackHolder;
import com.galdarix.uhome.uplus.resource.UpResourceDirectory;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceListenerHolder;
import com.galdarix.uhome.uplus.resource.UpResourceRepository;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.process.UpResourceProcessor;

public abstract class UpResourceOperator {

    protected final UpResourceRepository repository;
    protected final UpResourceDirectory directory;
    protected final UpResourceCallbackHolder callback;
    protected final UpResourceListenerHolder listener;
    protected final UpResourceProcessor processor;

    /**
     * Null until a subclass's operate assigns it from the task, so any code running before operate
     * must allow for null.
     */
    protected UpResourceInfo resourceInfo;

    public UpResourceOperator(
            UpResourceRepository repository,
            UpResourceDirectory directory,
            UpResourceCallback callback,
            UpResourceListener listener,
            UpResourceProcessor processor) {

        this.repository = repository;
        this.directory = directory;
        // The raw callback and listener are wrapped once here, and the getters hand out these
        // holders rather than the originals.
        this.callback = new UpResourceCallbackHolder(callback);
        this.listener = new UpResourceListenerHolder(listener);
        this.processor = processor;
    }

    public UpResourceCallbackHolder getCallback() {
        return callback;
    }

    public UpResourceListenerHolder getListener() {
        return listener;
    }

    public abstract String name();

    public abstract UpResourceResult<UpResourceInfo> operate(UpResourceTask task);

    public abstract void cancel(UpResourceTask task);

    public abstract void resume();

    /**
     * For example, type "app", name "demo" and version "1.0" give "app资源(demo -> 1.0)".
     */
    protected String formatInfo(UpResourceInfo info) {
        return String.format("%s资源(%s -> %s)",
                info.getType(), info.getName(), info.getVersion());
    }

    /**
     * Returns fixed fallback text when called before operate has set resourceInfo, rather than
     * dereferencing null.
     */
    public String formatInfo() {
        return (resourceInfo != null) ? this.formatInfo(resourceInfo) : "Missing UpResourceInfo!";
    }
}
