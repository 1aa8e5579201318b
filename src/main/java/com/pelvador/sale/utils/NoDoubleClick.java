/*
 * Subclasses put their click handling in onViewClick; onClick forwards a click only when it comes
 * at least 500 ms after the last forwarded one, timed with elapsedRealtime so that wall-clock
 * changes have no effect.
 */
package com.pelvador.sale.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a second click within half a second.
 */
public abstract class NoDoubleClick implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // A zero lastClick means no click yet. Example: clicks at 1000, 1300 and 1600 ms: 1300 is
        // dropped (300 < 500), and 1600 is forwarded (600 since 1000).
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL_MS) {
            return;
        }
        lastClick = now;
        onViewClick(v);
    }

    protected abstract void onViewClick(View view);
}
