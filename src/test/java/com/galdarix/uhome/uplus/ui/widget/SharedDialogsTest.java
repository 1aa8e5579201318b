/*
 * Robolectric tests for shared widgets built on a bare Activity. They check that MAlertDialog
 * shows its texts, reports both its general click listener and the right-button listener in order,
 * and closes on click. They check that UplusDialog keeps the gravity and width it is shown with,
 * and that the MToast classes from two packages put their texts into the latest toast's view.
 */
package com.galdarix.uhome.uplus.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdarix.uhome.uplus.upcomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    /** The alert dialog shows its texts and buttons and reports which button was clicked. */
    @Test
    public void alertDialogReportsTheClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // as CustomPermissionTool uses it
        MAlertDialog dialog = new MAlertDialog(activity, MAlertDialog.DOUBLE_BUTTON, v -> clicks.add("any"));
        dialog.setOnDoubleBtnClickListener(new UplusDialog.OnDoubleBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                clicks.add("left");
            }

            @Override
            public void onRightBtnClick() {
                clicks.add("right");
            }
        });
        dialog.show();
        // The texts are set after show(), and the assertions read them back from the dialog's
        // views.
        dialog.getTitle().setText("需要相机权限");
        dialog.getMsg().setText("扫码需要使用相机");
        dialog.setButtonText("取消", "去设置");

        assertEquals("需要相机权限", ((TextView) dialog.findViewById(R.id.alert_dialog_title)).getText().toString());
        assertEquals("去设置", dialog.getRightButton().getText().toString());
        assertEquals(View.VISIBLE, dialog.getMsg().getVisibility());
        dialog.getRightButton().performClick();
        assertEquals(Arrays.asList("any", "right"), clicks);
        // Clicking the right button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    /** A dialog shown with a gravity and the caller's layout params keeps that gravity and size. */
    @Test
    public void dialogKeepsTheGravityItIsShownWith() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UplusDialog dialog = new UplusDialog(activity, 0);
        // The caller supplies its own LayoutParams with a width of 600 and a wrap-content height,
        // and the window attributes must keep both the width and the bottom gravity.
        dialog.show(Gravity.BOTTOM, new WindowManager.LayoutParams(), 600, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams shown = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, shown.gravity);
        assertEquals(600, shown.width);
    }

    /** Both toasts show their text. */
    @Test
    public void toastsShowTheirText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No show call is made here; the assertion that follows reads the latest toast right after
        // construction.
        new MToast(activity, "系统存在风险");
        assertEquals("系统存在风险", text(R.id.message));
        new MToast(activity, android.R.drawable.ic_dialog_info, "已保存", "图片已保存到相册");
        assertEquals("已保存", text(R.id.message_title));
        assertEquals("图片已保存到相册", text(R.id.message_value));
        // The MToast in the utils package is expected to use the same message view id as the
        // widget MToast.
        new com.galdarix.uhome.uplus.utils.MToast(activity, "网络不可用");
        assertEquals("网络不可用", text(R.id.message));
        assertTrue(ShadowToast.shownToastCount() >= 3);
    }

    /**
     * Reads the text of the view with the given id inside the most recently shown toast.
     */
    private static String text(int id) {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(id)).getText().toString();
    }
}
