/*
 * Lancet hooks woven into the mPaaS H5 container at build time. Each @Insert method's body wraps
 * the named method of the target class, and Origin runs that method's own body.
 * getH5ProviderManager returns null until MpaasBugFixUtil.isMpaasInited is true. Each H5Activity
 * lifecycle hook logs, runs the original body and catches and prints any exception it throws.
 * onCreate also restarts the whole app when MpaasBugFixUtil.isAppInited is false.
 */
package com.galdarix.uhome.sybird.hook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.nebula.provider.H5ProviderManager;

import me.ele.lancet.base.Origin;
import me.ele.lancet.base.annotations.Insert;
import me.ele.lancet.base.annotations.TargetClass;

public class H5ActivityTool {

    /**
     * Callers get null in two cases: when the flag is unset and when the original method throws.
     */
    @TargetClass(value = "com.alipay.mobile.nebula.util.H5Utils")
    @Insert(value = "getH5ProviderManager")
    public static H5ProviderManager getH5ProviderManager(){
        try {
            Log.e("H5ActivityTool","===========getH5ProviderManager==========");
            Log.e("H5ActivityTool","isMpaasInited = " + MpaasBugFixUtil.isMpaasInited);
            // The flag starts false, so every call before it is set returns null without running
            // the original method.
            if (!MpaasBugFixUtil.isMpaasInited.get()){
                Log.e("H5ActivityTool","getH5ProviderManager return null");
                return null;
            }
            // Origin.call returns the original method's result as an Object, so it is cast back to
            // the target type.
            return (H5ProviderManager) Origin.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    @Insert(value = "attachBaseContext")
    public void attachBaseContext(Context context){
        try {
            Log.e("H5ActivityTool","===========attachBaseContext==========");
            // The hook only adds a log line around the original attachBaseContext.
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    @Insert(value = "onCreate")
    public void onCreate(Bundle savedInstanceState){
        try {
            Log.e("H5ActivityTool","===========onCreate==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This check runs after the try block, so the restart still happens when the original
        // onCreate threw. Opening an H5Activity before isAppInited is set kills and relaunches the
        // process.
        Log.e("H5ActivityTool","BirdApplication.isAppInited = " + MpaasBugFixUtil.isAppInited);
        if (!MpaasBugFixUtil.isAppInited.get()){
            MpaasBugFixUtil.reStartApp();
        }
    }

    /**
     * The onStart, onResume, onStop, onPause, finish and onDestroy hooks below share one pattern:
     * log the lifecycle name, run the original body and print any exception instead of letting it
     * escape.
     */
    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    @Insert(value = "onStart")
    public void onStart(){
        try {
            Log.e("H5ActivityTool","===========onStart==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    @Insert(value = "onResume")
    public void onResume(){
        try {
            Log.e("H5ActivityTool","===========onResume==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    @Insert(value = "onStop")
    public void onStop(){
        try {
            Log.e("H5ActivityTool","===========onStop==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    @Insert(value = "onPause")
    public void onPause(){
        try {
            Log.e("H5ActivityTool","===========onPause==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    @Insert(value = "finish")
    public void finish(){
        try {
            Log.e("H5ActivityTool","===========finish==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetClass(value = "com.alipay.mobile.nebulacore.ui.H5Activity")
    @Insert(value = "onDestroy")
    public void onDestroy(){
        try {
            Log.e("H5ActivityTool","===========onDestroy==========");
            Origin.callVoid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
