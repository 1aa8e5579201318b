/*
 * Contract for opening a native camera or album page, with results returned through
 * PhotoResultCallBack.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.provider;

import android.app.Activity;

import com.galdarix.uhome.uplus.PhotoResultCallBack;

import org.json.JSONObject;

public interface AlbumNativeProvider {


    /**
     * goToPageForResult 跳转页面方法
     */
    void goToPageForResult(Integer type, Activity activity, JSONObject jsonObject, PhotoResultCallBack callBack);

}
