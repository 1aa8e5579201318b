/*
 * Detects soft-keyboard show and hide for each activity by watching the visible frame of its decor
 * view. Listeners are grouped by activity hashCode. The first listener for an activity installs
 * one global-layout listener through the plugin manager's provider, and removing the last listener
 * takes it off again. On each layout pass, the system listener compares the new visible height
 * with the last one it saw. When the height drops or rises by more than 200 px, it notifies a copy
 * of that activity's listener list. Every provider call goes through getiProvider, so the manager
 * must be initialized first.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyBoardListenerHelper {

    /**
     * A visible-height change in pixels must exceed this value to count as the keyboard showing or
     * hiding; smaller changes are ignored.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    /**
     * Client listeners keyed by activity hashCode; setListener and removeListener change this map
     * inside synchronized blocks.
     */
    private Map<Integer, List<OnSoftKeyBoardChangeListener>> listeners = new HashMap<>();

    /**
     * Holds the one system layout listener per activity hashCode so that unregistering can find it
     * and remove it.
     */
    private Map<Integer, UpGlobalLayoutListener> listenerSystemMap = new HashMap<>();

    public void registerListenerToSystem(Activity activity) {

        final View decorView = UpSystemPluginManager.getInstance().getiProvider().getDecorView(activity);
        UpGlobalLayoutListener listener = new UpGlobalLayoutListener(activity, decorView);
        UpSystemPluginManager.getInstance().getiProvider().addOnGlobalLayoutListener(decorView, listener);
        listenerSystemMap.put(activity.hashCode(), listener);


        // Seeds the baseline height so the first layout pass can already compare against it. If
        // top is 0 or less, no seed is stored, and the first qualifying layout pass stores it
        // instead.
        Rect rect = UpSystemPluginManager.getInstance().getiProvider().getRect(decorView);
        int visibleHeight = rect.height();
        if (rect.top > 0) {
            UpSystemLog.logger().debug("rootViewVisibleHeight init, visibleHeight is {}", visibleHeight);

            if (listener.getRootViewVisibleHeight() == 0) {
                listener.setRootViewVisibleHeight(visibleHeight);
            }
        }
    }

    /**
     * Detaches the system listener and deletes both map entries, so a later setListener for this
     * activity starts from scratch.
     */
    public void unRegisterListenerToSystem(Activity activity){
        final View decorView = UpSystemPluginManager.getInstance().getiProvider().getDecorView(activity);
        final UpGlobalLayoutListener listener = listenerSystemMap.get(activity.hashCode());
        UpSystemPluginManager.getInstance().getiProvider().removeOnGlobalLayoutListener(decorView, listener);
        listenerSystemMap.remove(activity.hashCode());
        listeners.remove(activity.hashCode());
    }

    public void setListener(final Activity activity, OnSoftKeyBoardChangeListener listener){
        synchronized (listeners) {
            List<OnSoftKeyBoardChangeListener> listenerList = listeners.get(activity.hashCode());
            // An absent or empty list means this is the activity's first listener, so the system
            // listener is registered before the listener is added.
            if (listenerList == null || listenerList.size() == 0) {
                registerListenerToSystem(activity);
                listenerList = new ArrayList<>();
            }
            listenerList.add(listener);
            listeners.put(activity.hashCode(), listenerList);
        }
    }

    public void removeListener(final Activity activity, OnSoftKeyBoardChangeListener listener){
        synchronized (listeners) {
            List<OnSoftKeyBoardChangeListener> listenerList = listeners.get(activity.hashCode());
            if (listenerList != null) {
                listenerList.remove(listener);
                // Removing the last listener unregisters, and unregistering also deletes this
                // activity's entry from listeners.
                if (listenerList.size() == 0) {
                    unRegisterListenerToSystem(activity);
                }
            }
        }
    }

    class UpGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private String activityName;
        private int rootViewVisibleHeight = 0;
        /**
         * The view is held weakly so the listener does not keep it alive; activityCode finds this
         * activity's client list.
         */
        private WeakReference<View> rootViewReference;
        private int activityCode;
        UpGlobalLayoutListener(Activity activity, View rootView) {
            this.activityName = activity.getClass().getName();
            this.activityCode = activity.hashCode();
            this.rootViewReference = new WeakReference<>(rootView);
        }

        public int getRootViewVisibleHeight() {
            return rootViewVisibleHeight;
        }

        public void setRootViewVisibleHeight(int rootViewVisibleHeight) {
            this.rootViewVisibleHeight = rootViewVisibleHeight;
        }

        @Override
        public void onGlobalLayout() {
            View rootView = rootViewReference.get();
            if (rootView == null) {
                UpSystemLog.logger().warn("keyboard listen onGlobalLayout activity destroy {}", activityName);
                return;
            }

            Rect r = UpSystemPluginManager.getInstance().getiProvider().getRect(rootView);
            int visibleHeight = r.height();
            // Frames whose top is 0 or less are skipped without updating the stored height.
            if (r.top <= 0){
                return;
            }

            UpSystemLog.logger().debug("keyboard listen visible height is {}", visibleHeight);

            // 记录本次可见高度，与上一次的值比较
            int lastVisibleHeight = rootViewVisibleHeight;
            rootViewVisibleHeight = visibleHeight;

            if (lastVisibleHeight == 0) {
                //先记录原始值
                return;
            }

            if (lastVisibleHeight == visibleHeight) {
                return;
            }

            List<OnSoftKeyBoardChangeListener> listenerList = listeners.get(activityCode);
            if (listenerList == null) {
                return;
            }

            //软键盘可见
            if (lastVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                // Example: the visible height falls from 1800 to 1000, a drop of 800, which is
                // above 200, so each listener gets keyBoardShow(800).
                int keyboardHeight = lastVisibleHeight - visibleHeight;
                // Iterates over a copy, so a callback that adds or removes listeners does not
                // disturb the loop.
                for (OnSoftKeyBoardChangeListener l : new ArrayList<>(listenerList)) {
                    l.keyBoardShow(keyboardHeight);
                }
            }
            //软键盘不可见
            else {
                // A rise of 200 or less, like a drop of 200 or less, notifies no one, but the new
                // height is already stored.
                if (visibleHeight - lastVisibleHeight > KEYBOARD_MIN_HEIGHT){
                    for (OnSoftKeyBoardChangeListener l : new ArrayList<>(listenerList)) {
                        l.keyBoardHide();
                    }
                }
            }
        }
    };

    /**
     * 软键盘显示隐藏监听
     */
    public interface OnSoftKeyBoardChangeListener{
        /**
         * 软件盘显示
         * @param height 软键盘的高度
         */
        public void keyBoardShow(int height);

        /**
         * 软件盘隐藏
         */
        public void keyBoardHide();
    }
}
