/*
 * Keeps one process-wide list of activity-result handlers and passes each result to all of them.
 * getInstance creates the single instance on first use while holding the class lock. put ignores a
 * handler already in the list, as judged by equals. sendActivityResult calls the handlers in the
 * order they were added.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityResultManager {

    /**
     * The copy-on-write list lets a handler call put or remove during sendActivityResult, because
     * the loop walks the snapshot taken when it began.
     */
    private List<OnActivityResult> list = new CopyOnWriteArrayList<>();

    private ActivityResultManager() {

    }

    private static ActivityResultManager instance = null;

    public synchronized static ActivityResultManager getInstance() {
        if (instance == null) {
            instance = new ActivityResultManager();
        }
        return instance;
    }

    public void put(OnActivityResult result) {
        if (!list.contains(result)) {
            list.add(result);
        }
    }


    public void remove(OnActivityResult result) {
        list.remove(result);
    }

    public void sendActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        if (!list.isEmpty()) {
            for (OnActivityResult result : list) {
                result.onGetResult(context, requestCode, resultCode, data);
            }
        }
    }
}
