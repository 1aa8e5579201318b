/*
 * Bottom share panel that inflates a layout with WeChat, WeChat Moments, Sina Weibo,
 * open-in-browser and cancel buttons, and turns each click into a call on an UpShareViewListener.
 * UpSharePlugin creates it, wraps it in a PopupWindow, sets the listener and hides the browser
 * option for image shares. Every handled click runs its action first and then asks the listener to
 * dismiss the panel.
 */
package com.galdarix.uhome.uplus.plugins.share;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享界面
 */

public class UpShareView extends RelativeLayout implements View.OnClickListener {

    private View viewBrowser;
    private View viewCancel;
    UpShareViewListener upShareViewListener;

    public UpShareView(Context context) {
        this(context, null);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any non-default font scale resets the whole resource configuration to defaults, not just
        // fontScale, so the panel lays out at a fixed text size whatever the system setting.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public UpShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.uplus_plugin_share_dialog_select_item, this);

        contentView.findViewById(R.id.uplus_plugin_share_platform_weixin).setOnClickListener(this);
        contentView.findViewById(R.id.uplus_plugin_share_platform_wxcircle).setOnClickListener(this);
        contentView.findViewById(R.id.uplus_plugin_share_platform_sina).setOnClickListener(this);
        viewBrowser = contentView.findViewById(R.id.uplus_plugin_share_platform_open_in_browser);
        viewBrowser.setOnClickListener(this);
        viewCancel = contentView.findViewById(R.id.uplus_plugin_share_cancel);
        viewCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to GrowingIO autotracking before the listener check, so clicks are
        // tracked even with no listener.
        ViewClickInjector.viewOnClick(this, view);
        // Without a listener the click does nothing and the panel stays open.
        if (upShareViewListener == null) {
            return;
        }
        int vId = view.getId();
        if (vId == R.id.uplus_plugin_share_platform_weixin) {
            upShareViewListener.share(SHARE_MEDIA.WEIXIN);
        } else if (vId == R.id.uplus_plugin_share_platform_wxcircle) {
            upShareViewListener.share(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (vId == R.id.uplus_plugin_share_platform_sina) {
            upShareViewListener.share(SHARE_MEDIA.SINA);
        } else if (vId == R.id.uplus_plugin_share_platform_open_in_browser) {
            upShareViewListener.openInBrowser();
        } else if (vId == R.id.uplus_plugin_share_cancel) {
            upShareViewListener.cancel();
        }
        // Runs after the action, so the plugin's share object is still set while the action reads
        // it.
        upShareViewListener.dismiss();
    }

    public void setUpShareViewListener(UpShareViewListener upShareViewListener) {
        this.upShareViewListener = upShareViewListener;
    }

    public void isShareImage(boolean isShareImage){
        // GONE rather than INVISIBLE, so the hidden option takes no space.
        viewBrowser.setVisibility(isShareImage ? View.GONE : View.VISIBLE);
    }
}
