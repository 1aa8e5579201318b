/*
 * A base dialog for permission prompts that cannot be cancelled with the back button or by
 * touching outside, and whose width is 270/375 of the display width. Subclasses set rootView in
 * their onCreate and route its orientation callback to onConfigurationChanged, which reapplies the
 * same width. show, onConfigurationChanged and dismiss catch and log exceptions instead of
 * throwing them. Two helpers build key-value maps and send show and click events through
 * TraceUtil.
 */
package com.galdarix.uhome.uppermission.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.trace.TraceUtil;

import java.util.HashMap;
import java.util.Map;

public class PermissionDialog extends Dialog {

    /**
     * Event ids passed to TraceUtil, one for clicks and one for shows.
     */
    protected static final String EVENT_TRACE_CLICK = "MB34845";
    protected static final String EVENT_TRACE_SHOW = "MB34844";

    /**
     * Trace values: the filter used on cancel, the values for the multi flag, and the separator
     * between joined permission titles.
     */
    protected static final String VALUE_TRACE_DISAGREE = "未同意权限";
    protected static final String VALUE_TRACE_MULTI_TRUE = "是";
    protected static final String VALUE_TRACE_MULTI_FALSE = "否";
    protected static final String TRACE_SPLIT = "!";

    /**
     * Map keys of the trace payloads; the click event uses name, filter, multi and button text,
     * and the show event uses name, multi and content.
     */
    protected static final String KEY_TRACE_NAME = "permission_name";
    protected static final String KEY_TRACE_FILTER = "filter";
    protected static final String KEY_TRACE_MULTI = "multi_permission";
    protected static final String KEY_TRACE_BTN_TEXT = "Var_click";
    protected static final String KEY_TRACE_CONTENT = "text";

    /**
     * Assigned by subclasses in onCreate from R.id.root_view and null before that.
     */
    protected DialogRootView rootView;

    private Context context;

    public PermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user must press one of the buttons; back and outside touches do not close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        try {
            super.show();
            Window window = getWindow();
            if (null == window) {
                UpPermissionLog.logger().debug("show dialog window is null return");
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            // Integer arithmetic: on a 1080 px wide display, 1080 * 270 / 375 = 777, because 777.6
            // is truncated.
            params.width = window.getWindowManager().getDefaultDisplay().getWidth() * 270 / 375;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        } catch (Exception e) {
            UpPermissionLog.logger().error("show permission dialog error", e);
        }
    }

    /**
     * Reapplies the width formula used in show against the current display, so after a rotation
     * the width follows the new display width.
     */
    protected void onConfigurationChanged() {
        UpPermissionLog.logger().debug("onConfigurationChanged window is null return");
        try {
            Window window = getWindow();
            if (null == window) {
                UpPermissionLog.logger().debug("onConfigurationChanged window is null return");
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = window.getWindowManager().getDefaultDisplay().getWidth() * 270 / 375;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        } catch (Exception e) {
            UpPermissionLog.logger().error("onConfigurationChanged refreshUI error", e);
        }
    }

    @Override
    public void dismiss() {
        // Dismissing is skipped when the dialog was built with a null context.
        if (context == null) {
            UpPermissionLog.logger().error("view is finish so stop dismiss");
            return;
        }
        try {
            super.dismiss();
        } catch (Exception e) {
            UpPermissionLog.logger().error("dismiss uplus dialog error", e);
        }
    }

    /**
     * Sends the click event with the permission name, filter, multi flag and clicked button text.
     */
    protected void dialogClickTrace(String title, String clickBtnText, String filter, boolean isMulti) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_TRACE_NAME, title);
        map.put(KEY_TRACE_FILTER, filter);
        map.put(KEY_TRACE_MULTI, isMulti ? VALUE_TRACE_MULTI_TRUE : VALUE_TRACE_MULTI_FALSE);
        map.put(KEY_TRACE_BTN_TEXT, clickBtnText);
        TraceUtil.trace(EVENT_TRACE_CLICK, map);
    }

    /**
     * Static because it uses no instance state; the show event carries content in place of a
     * filter and button text.
     */
    protected static void dialogShowTrace(String title, String content, boolean isMulti) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_TRACE_NAME, title);
        map.put(KEY_TRACE_MULTI, isMulti ? VALUE_TRACE_MULTI_TRUE : VALUE_TRACE_MULTI_FALSE);
        map.put(KEY_TRACE_CONTENT, content);
        TraceUtil.trace(EVENT_TRACE_SHOW, map);
    }
}
