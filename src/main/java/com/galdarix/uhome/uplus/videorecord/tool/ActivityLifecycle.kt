/*
 * Tracks live activities by class name through the application's lifecycle callbacks, so the
 * recording flow can close its pages from anywhere. onActivityCreated stores each activity, and
 * onActivityDestroyed removes it. The static finish(name) closes one tracked page, and destroy()
 * closes the record and preview pages. It only sees activities created after this callback is
 * registered.
 */
package com.galdarix.uhome.uplus.videorecord.tool

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.galdarix.uhome.uplus.videorecord.preview.PreviewActivity
import com.galdarix.uhome.uplus.videorecord.record.RecordActivity

import java.util.WeakHashMap

/**
 *@description:Activity生命周期监听
 */
class ActivityLifecycle : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityResumed(activity: Activity?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
        if(activity != null){
            val className = activity.javaClass.name
            // Removal is keyed only by class name. If two instances of one class exist, destroying
            // either drops the entry.
            if (activityMap.containsKey(className)){
                activityMap.remove(className)
            }
        }
    }

    /** 按类名记录创建的Activity，方便销毁 */
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        if(activity != null){
            val className = activity.javaClass.name;
            // A later instance of the same class replaces the earlier one, so only the newest is
            // reachable through finish or destroy.
            activityMap[className] = activity
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    companion object {

        /** 需要销毁的Activity集合 */
        private val ACTIVITY_LIST = listOf(RecordActivity::class.java.name,PreviewActivity::class.java.name)

        private val activityMap = WeakHashMap<String,Activity>()

        fun finish(actName:String){
            // Removing before finishing keeps a finished page out of the map even before its
            // onActivityDestroyed runs.
            val activity = activityMap.remove(actName)
            activity?.finish()
        }

        /**
         * 销毁所有保存的视频录制相关页面
         */
        fun destroy(){
            // Only the classes in ACTIVITY_LIST are closed. Other tracked activities stay in the
            // map.
            for (v in ACTIVITY_LIST){
                val activity = activityMap.remove(v)
                activity?.finish()
            }
        }
    }
}
