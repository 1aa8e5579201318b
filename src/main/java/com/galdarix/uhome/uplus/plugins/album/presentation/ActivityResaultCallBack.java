/*
 * Callback through which a finished activity hands back its result Bundle.
 */
package com.galdarix.uhome.uplus.plugins.album.presentation;

import android.os.Bundle;

public interface ActivityResaultCallBack {

    /**
     * activity 带数据结果回传
     *
     * @param args
     */
    public void onResult(Bundle args);
}
