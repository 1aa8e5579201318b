/*
 * create fetches the JPush channel for the application context and records it in Settings before
 * returning it, so Settings holds whatever create last produced; the class has no instances.
 */
package com.galdarix.uhome.uppush.delegate.channel.impl;

import com.galdarix.uhome.jpushchannel.JPushChannel;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.channel.PushChannel;

/**
 * The app's push channel: the JPush channel on the application context. Every call returns the
 * same channel, which is also kept in Settings.
 */
public class UpPushChannel {

    private UpPushChannel() {
    }

    public static PushChannel create() {
        PushChannel channel = JPushChannel.getInstance(AppContext.getContext());
        Settings.getInstance().setPushChannel(channel);
        return channel;
    }
}
