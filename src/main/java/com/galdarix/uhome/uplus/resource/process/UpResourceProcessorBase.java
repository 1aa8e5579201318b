/*
 * Keeps a processor's state in an AtomicInteger so that it can be set and read from different
 * threads, and holds the FileDelegate that subclasses use for file work. isFinished and
 * isSuccessful test the state, and getErrorCodeFromState maps it to a result code. resume and
 * recycle do nothing by default.
 */
package com.galdarix.uhome.uplus.resource.process;

import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceTask;
import com.galdarix.uhome.uplus.resource.delegate.system.FileDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class UpResourceProcessorBase implements UpResourceProcessor {

    protected final FileDelegate fileDelegate;
    private final AtomicInteger state = new AtomicInteger(STATE_CREATE);

    public UpResourceProcessorBase(FileDelegate fileDelegate) {
        this.fileDelegate = fileDelegate;
    }

    /**
     * Only reports whether a cancel is still possible: true while the state is unfinished, false
     * once it is terminal. The state itself is left unchanged, and UpResourceDownloader builds its
     * cancel on this check.
     */
    @Override
    public boolean cancel() {
        if (!isFinished()) {
            return true;
        }
        return false;
    }

    @Override
    public void resume() {
        // do nothing
    }

    @Override
    public void recycle() {
        // do nothing
    }

    protected String getProcessTag(UpResourceTask task) {
        UpResourceInfo info = task.getResourceInfo();
        return String.format("%s process type=%s, name=%s, version=%s", name(), info.getType(), info.getName(), info.getVersion());
    }

    protected UpResourceResult.ErrorCode getErrorCodeFromState() {
        int mState = state.get();
        switch (mState) {
            case STATE_SUCCESS:
                return UpResourceResult.ErrorCode.SUCCESS;
            case STATE_TIMEOUT:
                return UpResourceResult.ErrorCode.TIMEOUT;
            case STATE_CANCEL:
                return UpResourceResult.ErrorCode.CANCEL;
            case STATE_FAILURE:
            // CREATE, WAITING and RUNNING also land here, so a processor asked before it finishes
            // reports FAILURE.
            default:
                return UpResourceResult.ErrorCode.FAILURE;
        }
    }

    public int getState() {
        return state.get();
    }

    public void setState(int stat) {
        this.state.set(stat);
    }

    public boolean isSuccessful() {
        return state.get() == STATE_SUCCESS;
    }

    public boolean isFinished() {
        return state.get() >= STATE_SUCCESS;
    }

}
