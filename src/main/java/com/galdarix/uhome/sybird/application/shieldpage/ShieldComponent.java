/*
 * Covers every MainActivity with a shield view while it starts up and hides that shield when
 * asked. On creation it inflates wrapper_content onto the decor view and caches the view under
 * activity.toString(). The constructor registers a ShieldWrapperReceiver on LocalBroadcastManager,
 * and that receiver calls hideShield, which sets the most recently cached view to GONE. The cache
 * and the last key are static, so every instance and the receiver share them under the
 * ShieldComponent class lock.
 */
package com.galdarix.uhome.sybird.application.shieldpage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.sybird.main.R;

import java.util.HashMap;
import java.util.Map;

public class ShieldComponent implements Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by Activity.toString(), for example "MainActivity@1a2b3c". It is read and written only
     * inside synchronized (ShieldComponent.class).
     */
    private static Map<String, View> cacheMaps = new HashMap<String, View>();

    /**
     * Key of the most recently created MainActivity, and the only shield hideShield acts on. It
     * starts as "", which matches no cache entry.
     */
    private static String mLastCacheKey = "";

    /**
     * Only broadcasts sent through LocalBroadcastManager in this process reach the receiver. Each
     * constructed instance registers one more receiver.
     */
    public ShieldComponent(Context context) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ShieldWrapperReceiver.ACTION_HIDE_SHIELD);
        intentFilter.addAction(ShieldWrapperReceiver.ACTION_SHOW_SHIELD);
        localBroadcastManager.registerReceiver(new ShieldWrapperReceiver(),
                intentFilter);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            try {
                // The key is recorded before inflation. If inflation or addView throws, the key
                // points at an activity with no cache entry, and hideShield then does nothing.
                mLastCacheKey = activity.toString();
                Log.d("Init-Helper1", "add flutter splash check dialogs here init state in main auto dismiss shield wrapper " + mLastCacheKey);
                // The view is inflated with no parent and added last to the decor view, so it
                // draws on top of the activity's content.
                View newView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.wrapper_content, null);
                ((ViewGroup) (activity.getWindow().getDecorView())).addView(newView);

                synchronized (ShieldComponent.class) {
                    cacheMaps.put(activity.toString(), newView);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    /**
     * Looks up the view cached for mLastCacheKey and sets it GONE; the view stays attached to the
     * window. Nothing happens if that activity was never cached or has already been removed from
     * the cache.
     */
    public static void hideShield(boolean hide) {
        Log.d("Init-Helper1", "remove flutter splash check dialogs here init state in main auto dismiss shield wrapper ");
        if (mLastCacheKey != null) {
            try {
                View savedView = null;

                synchronized (ShieldComponent.class) {
                    savedView = cacheMaps.get(mLastCacheKey);
                }

                // A missing entry, for example after onActivityDestroyed removed it, is skipped
                // without logging a removal.
                if (savedView != null) {
                    Log.d("Init-Helper1", "remove flutter splash check dialogs here init state in main auto dismiss shield wrapper delete " + mLastCacheKey);
                    savedView.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the cache entry is dropped here. The view itself is not detached, and mLastCacheKey
        // is left as it is.
        if (activity instanceof MainActivity) {
            View savedView = null;
            synchronized (ShieldComponent.class) {
                try {
                    savedView = cacheMaps.get(activity.toString());
                    if (savedView != null) {
                        Log.d("Init-Helper1", "delete flutter splash check  " + activity.toString() + "," + mLastCacheKey);
                        cacheMaps.remove(activity.toString());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
