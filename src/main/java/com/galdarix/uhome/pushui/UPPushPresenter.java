/*
 * Wires the push UI layer into the push library through one shared instance. init registers a
 * CommonPushReceiver for local broadcasts of new messages and declares every action the UI can
 * carry out. Each init call registers a further receiver, and every registered receiver handles
 * each broadcast.
 */
package com.galdarix.uhome.pushui;

import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.pushui.common.CommonPushReceiver;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.model.api.PushAbilityAction;

public class UPPushPresenter {

    private UPPushPresenter() {
    }

    public static UPPushPresenter getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * The nested holder class creates the instance on first getInstance call, with the class
     * loader making that creation thread-safe.
     */
    private static class Singleton {
        private static final UPPushPresenter INSTANCE = new UPPushPresenter();
    }

    public void init(Context context) {
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this process through the same manager reach it.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(new CommonPushReceiver(),
                        new IntentFilter("com.galdarix.uhome.uplus.message.intent.ORIGIN_NEW_MESSAGE"));
        Settings.getInstance().setPushLibProviderAbility(
                PushAbilityAction.Action,
                PushAbilityAction.Notification,
                PushAbilityAction.Dialog,
                PushAbilityAction.Toast,
                PushAbilityAction.DeliverData,
                PushAbilityAction.OpenApp,
                PushAbilityAction.OpenPage,
                PushAbilityAction.OpenLink,
                PushAbilityAction.CallApi
        );
    }
}
