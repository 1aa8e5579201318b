/*
 * Lazily created, process-wide wrapper around one private SharedPreferences file that stores
 * boolean flags. getInstance is synchronized, and only the first caller's context is used, reduced
 * to the application context so no Activity is held.
 */
package com.zalteno.library.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedStore {

    private Context                context ;
    private SharedPreferences      preferences ;
    private SharedPreferences.Editor     editor ;
    static  private SharedStore    instance = null ;
    static synchronized public SharedStore getInstance( Context context ){
        if(instance==null){
            instance = new SharedStore(context.getApplicationContext(),"uSDK_common_share_store",Context.MODE_PRIVATE);
        }
        return instance;
    }

    private SharedStore( Context context ,String shareName ,int mode){
        this.context = context ;
        this.preferences = this.context.getSharedPreferences(shareName, mode);
        this.editor = preferences.edit() ;
    }

    public void putBoolean( String key , boolean value ){
        // commit writes synchronously on the calling thread, unlike apply; the one editor is
        // reused for every put.
        editor.putBoolean(key, value).commit();
    }

    public boolean getBoolean( String key , boolean dftV){
        return preferences.getBoolean(key, dftV);
    }

}
