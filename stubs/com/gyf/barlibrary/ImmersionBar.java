// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary, not served; 3.x under com.gyf.immersionbar is):
// colours the status bar and its font for one activity.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class ImmersionBar {
    private final Activity activity;
    private View statusBarView;
    private int statusBarColor;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarView(View view) {
        this.statusBarView = view;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        this.statusBarColor = activity.getResources().getColor(colorRes, activity.getTheme());
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        if (statusBarView != null) {
            statusBarView.setBackgroundColor(statusBarColor);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Empty here, while ImmersionBar 2.x releases the state it keeps for the activity.
     */
    public void destroy() {
    }
}
