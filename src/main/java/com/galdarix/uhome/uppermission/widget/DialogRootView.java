/*
 * A linear layout used as a dialog's root view that reports screen orientation changes to one
 * listener. Each configuration change is compared with the previous one this view received. The
 * listener fires on the first change it sees and on any later change whose orientation differs.
 * The new configuration is then stored for the next comparison.
 */
package com.galdarix.uhome.uppermission.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galdarix.uhome.uppermission.log.UpPermissionLog;

public class DialogRootView extends LinearLayout {

    /**
     * Last configuration received, or null before the first change, so the first change notifies a
     * registered listener without any comparison.
     */
    private Configuration beforeConfig;
    private OnConfigChangeListener configChangeListener;

    public interface OnConfigChangeListener {
        void onConfigChange();
    }

    public DialogRootView(Context context) {
        super(context);
    }

    public DialogRootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogRootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogRootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UpPermissionLog.logger().debug("onConfigurationChanged newConfig orientation = {}", newConfig.orientation);
        // With no listener set, nothing is notified, but the configuration below is still
        // recorded.
        if (null != configChangeListener) {
            if (null == beforeConfig) {
                UpPermissionLog.logger().debug("onConfigurationChanged beforeConfig is null so onConfigChange");
                configChangeListener.onConfigChange();
            } else {
                // Only orientation is compared, so changes that keep the orientation, such as
                // locale or font scale, do not notify.
                if (beforeConfig.orientation != newConfig.orientation) {
                    UpPermissionLog.logger().debug("onConfigurationChanged beforeConfig orientation != newConfig");
                    configChangeListener.onConfigChange();
                } else {
                    UpPermissionLog.logger().debug("onConfigurationChanged beforeConfig orientation = newConfig");
                }
            }
        } else {
            UpPermissionLog.logger().debug("onConfigurationChanged configChangeListener is null so return");
        }
        // Stored even when no listener is set, so a listener attached later is compared against
        // the latest configuration and does not fire on an unchanged orientation.
        beforeConfig = newConfig;
    }

    public void setConfigChangeListener(OnConfigChangeListener configChangeListener) {
        this.configChangeListener = configChangeListener;
    }
}
