// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): the share API object; it keeps
// the shares made through ShareAction.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final List<ShareAction> shares = new ArrayList<>();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The share apps answer through the activity result; nothing comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    synchronized void shared(ShareAction action) {
        shares.add(action);
    }

    public synchronized List<ShareAction> getShares() {
        return new ArrayList<>(shares);
    }
}
