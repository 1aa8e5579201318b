/*
 * Holds the push module's process-wide configuration as one lazily created singleton that other
 * classes reach through getInstance. Manufacturer registration id, channel and switch are not kept
 * in fields but read and written through an SpDelegate under fixed keys, and login state comes
 * from a UserDelegate, so these return null or false until setDelegate has run. The rest holds
 * plain references: activity classes, VDN urls, language, ability sets, an ordered interceptor
 * list and callback delegates. Trace and message callbacks forward to their delegate, or log an
 * error and return when it is unset.
 */
package com.galdarix.uhome.uppush;

import com.galdarix.uhome.uppush.channel.PushChannel;
import com.galdarix.uhome.uppush.delegate.NotificationClickDelegate;
import com.galdarix.uhome.uppush.interceptors.MessageInterceptor;
import com.galdarix.uhome.uppush.model.UpPushMessage;
import com.galdarix.uhome.uppush.model.api.PushAbilityAction;
import com.galdarix.uhome.uppush.provider.LanguageChangeListener;
import com.galdarix.uhome.uppush.trace.PushMessageHandleInterface;
import com.galdarix.uhome.uppush.trace.TraceDelegate;
import com.galdarix.uhome.uppush.user.SpDelegate;
import com.galdarix.uhome.uppush.user.UserDelegate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Settings {

    /**
     * 应用在后台时是否保存自定义消息
     */
    private boolean storeCustomMsgWhenAppInBack;
    /**
     * 推送通道
     */
    private PushChannel pushChannel;
    /**
     * 主activity的Class
     */
    private Class mainActivityClass;
    /**
     * 主activity的VDN地址
     */
    private String[] mainActivityVDNUrls;

    /**
     * The language
     */
    private String language;
    /**
     * 厂商推送数据持久化
     */
    private SpDelegate spDelegate;
    /**
     * Source of login state; isLogin answers false while this is null.
     */
    private UserDelegate userDelegate;
    /**
     * 推送类库提供的修改语言等的能力
     */
    private Set<PushAbilityAction> pushLibProviderAbility = new HashSet<>();
    /**
     * app注册的修改语言等的能力
     */
    private Set<PushAbilityAction> appRegAbilityActions = new HashSet<>();
    /**
     * Starts empty and is replaced whole by enableStoreCustomMsgMode, never merged.
     */
    private List<Class> resumeActivityClasses = new ArrayList<>();

    /**
     * Assigned without a null check in enableStoreCustomMsgMode, so it can become null even though
     * it starts as an empty list.
     */
    private List<Class> skipResumeActivityClass = new ArrayList<>();

    private NotificationClickDelegate notificationClickDelegate;

    /**
     * Receiver for traceDialogButtonClick, onReceiveMessage and onReportPushHasReadSuccessful,
     * each of which logs an error and returns when this is null.
     */
    private PushMessageHandleInterface pushMessageHandler;

    /**
     * Receiver for traceEvent and traceEventWithVariable; when null, events are logged as errors
     * and otherwise dropped.
     */
    private TraceDelegate traceDelegate;

    /**
     * Called synchronously from setLanguage on the caller's thread.
     */
    private LanguageChangeListener languageChangeListener;

    /**
     * Must run before the mfrs accessors do anything: until then reads give null or false and
     * writes are dropped without error. Both delegates are replaced together, and passing null for
     * one switches that part back off.
     */
    public void setDelegate(SpDelegate spDelegate, UserDelegate userDelegate) {
        this.spDelegate = spDelegate;
        this.userDelegate = userDelegate;
    }

    /**
     * Reads key "mfrsRegId" with a null default, so a missing key and a missing delegate look the
     * same.
     */
    public String getMfrsRegId() {
        return spDelegate != null ? spDelegate.getString("mfrsRegId", null) : null;
    }

    /**
     * A value set before setDelegate is not kept anywhere and is lost.
     */
    public void setMfrsRegId(String mfrsRegId) {
        if (spDelegate != null) {
            spDelegate.putString("mfrsRegId", mfrsRegId);
        }
    }

    /**
     * False both when the key was never written and when no delegate is set.
     */
    public boolean isMfrsMsgOpen() {
        return spDelegate != null ? spDelegate.getBoolean("mfrsMsgOpen", false) : false;
    }

    public void setMfrsMsgOpen(boolean mfrsMsgOpen) {
        if (spDelegate != null) {
            spDelegate.putBoolean("mfrsMsgOpen", mfrsMsgOpen);
        }
    }

    public String getMfrsChan() {
        return spDelegate != null ? spDelegate.getString("mfrsChan", null) : null;
    }

    public void setMfrsChan(String mfrsChan) {
        if (spDelegate != null) {
            spDelegate.putString("mfrsChan", mfrsChan);
        }
    }

    public boolean isLogin() {
        return userDelegate != null ? userDelegate.isLogin() : false;
    }

    /**
     * Private, so the Singleton holder below creates the only instance.
     */
    private Settings() {
    }

    public boolean isStoreCustomMsgWhenAppInBack() {
        return storeCustomMsgWhenAppInBack;
    }

    /**
     * A null or empty classes list returns early with the mode still off and both lists unchanged.
     * Otherwise the flag is set to true and both references are stored as given; no method in this
     * class sets the flag back to false. Example: passing [A] and null gives the flag true, resume
     * classes [A] and skip classes null.
     */
    public void enableStoreCustomMsgMode(List<Class> classes, List<Class> skipResumeActivityClass) {
        if (null == classes) return;
        if (classes.isEmpty()) return;
        this.storeCustomMsgWhenAppInBack = true;
        this.resumeActivityClasses = classes;
        this.skipResumeActivityClass = skipResumeActivityClass;
    }

    public List<Class> getResumeActivityClasses() {
        return resumeActivityClasses;
    }

    public List<Class> getSkipResumeActivityClass() {
        return skipResumeActivityClass;
    }

    public void setMainActivityClass(Class mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    /**
     * Only a null array is ignored and keeps the previous urls; calling with no arguments passes
     * an empty array, which replaces them.
     */
    public void setMainActivityVDNUrl(String... mainActivityVDNUrl) {
        if (mainActivityVDNUrl != null) {
            this.mainActivityVDNUrls = mainActivityVDNUrl;
        }
    }

    public String[] getMainActivityVDNUrls() {
        return mainActivityVDNUrls;
    }

    /**
     * Returns only the first url, or null when urls are unset or the array is empty.
     */
    @Deprecated
    public String getMainActivityVDNUrl() {
        if(mainActivityVDNUrls != null && mainActivityVDNUrls.length > 0 ){
            return mainActivityVDNUrls[0];
        }
        return null;
    }

    public Class getMainActivityClass() {
        return mainActivityClass;
    }

    public PushChannel getPushChannel() {
        return pushChannel;
    }

    public void setPushChannel(PushChannel pushChannel) {
        this.pushChannel = pushChannel;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Set lang.
     * <p>
     * 应用语言改变时，通知推送类库
     *
     * @param language 语言
     */
    public void setLanguage(String language) {
        // The field is updated before the listener runs, so getLanguage already returns the new
        // value inside the callback.
        this.language = language;

        // 通知推送类库语言改变
        if (languageChangeListener != null) {
            // Fires on every call, including when the language is unchanged.
            languageChangeListener.onLanguageChanged(language);
        }
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class Singleton {
        public static final Settings INSTANCE = new Settings();
    }

    public static Settings getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * The backing ArrayList accepts the same interceptor twice, and remove drops only its first
     * occurrence.
     */
    void addInterceptor(MessageInterceptor interceptor) {
        list.add(interceptor);
    }

    void removeInterceptor(MessageInterceptor interceptor) {
        list.remove(interceptor);
    }

    /**
     * Callback for listInterceptor; returning true stops the walk.
     */
    public interface Processor {
        boolean onProcess(MessageInterceptor interceptor);
    }

    /**
     * Returns the live list, so changes made through it affect listInterceptor.
     */
    List<MessageInterceptor> getInterceptors() {
        return list;
    }

    private List<MessageInterceptor> list = new ArrayList<>();

    /**
     * 遍历messageInterceptor
     *
     * @param processor onProcess返回true时停止遍历并返回true
     */
    public boolean listInterceptor(Processor processor) {
        // Visits interceptors in insertion order and stops at the first true. Example: for [A, B,
        // C] with a processor that returns true on B, only A and B are visited and the result is
        // true; an empty list or no true result gives false.
        if (null != list && !list.isEmpty()) {
            for (MessageInterceptor interceptor : list) {
                if (processor.onProcess(interceptor)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setNotificationClickDelegate(NotificationClickDelegate notificationClickDelegate) {
        this.notificationClickDelegate = notificationClickDelegate;
    }

    public NotificationClickDelegate getNotificationClickDelegate() {
        return notificationClickDelegate;
    }


    /**
     * Adds to the set instead of replacing it, so repeated calls accumulate and equal actions
     * collapse by equals/hashCode; a null array adds nothing.
     */
    public void setPushLibProviderAbility(PushAbilityAction... pushAbilityActions) {
        for (int i = 0; null != pushAbilityActions && i < pushAbilityActions.length; i++) {
            pushLibProviderAbility.add(pushAbilityActions[i]);
        }
    }

    public Set<PushAbilityAction> getPushLibProviderAbility() {
        return pushLibProviderAbility;
    }

    public Set<PushAbilityAction> getAppRegAbilityActions() {
        return appRegAbilityActions;
    }

    /**
     * Unlike setPushLibProviderAbility, this replaces the whole set with the given reference, null
     * included.
     */
    public void setAppRegAbilityActions(Set<PushAbilityAction> appRegAbilityActions) {
        this.appRegAbilityActions = appRegAbilityActions;
    }

    public PushMessageHandleInterface getPushMessageHandler() {
        return pushMessageHandler;
    }

    public void setTraceDelegate(TraceDelegate traceDelegate) {
        this.traceDelegate = traceDelegate;
    }

    /**
     * @param event 埋点事件
     */
    public void traceEvent(String event) {
        if (traceDelegate == null) {
            Log.logger().error("call traceEvent, traceDelegate is null!");
            return;
        }
        traceDelegate.traceEvent(event);
    }

    /**
     * @param event  埋点事件
     * @param params 用于参数
     */
    public void traceEventWithVariable(String event, Map params) {
        if (traceDelegate == null) {
            Log.logger().error("call traceEventWithVariable, traceDelegate is null!");
            return;
        }
        traceDelegate.traceEventWithVariable(event, params);
    }

    public void setPushMessageHandler(PushMessageHandleInterface pushMessageHandler) {
        this.pushMessageHandler = pushMessageHandler;
    }

    public void setLanguageChangeListener(LanguageChangeListener listener) {
        this.languageChangeListener = listener;
    }

    /**
     * 推送消息dialog 按钮被点击上报
     *
     * @param message
     * @param buttonIndex 被点击按钮的序号
     */
    public void traceDialogButtonClick(UpPushMessage message, int buttonIndex) {
        // buttonIndex is passed through unchanged; no range check is made here.
        if (pushMessageHandler == null) {
            Log.logger().error("pushMessageHandler is null!");
            return;
        }
        pushMessageHandler.onDialogButtonClick(message, buttonIndex);
    }

    /**
     * 推送消息回调
     */
    public void onReceiveMessage() {
        if (pushMessageHandler == null) {
            Log.logger().error("pushMessageHandler is null!");
            return;
        }
        pushMessageHandler.onReceiveMessage();
    }

    /**
     * 推送消息上报已读成功回调
     */
    public void onReportPushHasReadSuccessful() {
        if (pushMessageHandler == null) {
            Log.logger().error("pushMessageHandler is null!");
            return;
        }
        pushMessageHandler.onReportPushHasReadSuccessful();
    }

}
