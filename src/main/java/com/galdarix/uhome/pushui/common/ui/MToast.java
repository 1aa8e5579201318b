/*
 * Shows brief messages, either as system toasts in one of three layouts or, for an activity
 * context, as a view added straight to the activity's window that removes itself after three
 * seconds. Each constructor displays its message at once, so creating an instance is the whole
 * call. The button variant shows a link button only when both a label and a link are given; a tap
 * navigates through VirtualDomain and then calls the caller's listener. For real toasts it uses
 * reflection to make the toast window touchable. On API 25 each real toast's view has its context
 * swapped for a SafeToastContext before showing.
 */
package com.galdarix.uhome.pushui.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.pushui.R;
import com.galdarix.uhome.pushui.utils.Utils;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.uplus.ui.widget.SafeToastContext;

import java.lang.reflect.Field;
import java.util.Objects;

public class MToast {
    /**
     * Toast held by this instance; each show cancels it before building a new one.
     */
    private Toast toast;
    private Context context;

    public MToast(Context context, int resId) {
        this.context = context;
        // A null context shows nothing and leaves the instance empty.
        if (context == null) {
            return;
        }
        show(context.getString(resId));
    }

    public MToast(Context context, String msg) {
        this.context = context;
        if (context == null) {
            return;
        }
        show(msg);
    }

    public MToast(Context context, String msg, String btnString, String linkUrl, final View.OnClickListener listener) {
        this.context = context;
        // Activity contexts get the window-overlay variant; any other context gets a real toast
        // with the same layout.
        if (context instanceof Activity) {
            showViewLikeToast(msg, btnString, linkUrl, listener);
        } else {
            show(msg, btnString, linkUrl, listener);
        }
    }

    public MToast(Context context, int imgId, String title, String msg) {
        this.context = context;
        show(imgId, title, msg);

    }

    private void show(String msg) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        this.toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.uppush_toast, null);
        TextView tvMsg = (TextView) v.findViewById(R.id.uppush_message);
        // Fixes the message width to the pixel width of the test_length_fifteen string measured
        // with the message's own paint, so the toast width does not depend on msg.
        int toastWidth = (int) tvMsg.getPaint().measureText(context.getString(R.string.test_length_fifteen));
        tvMsg.setWidth(toastWidth);
        this.toast.setDuration(Toast.LENGTH_SHORT);
        this.toast.setGravity(Gravity.CENTER, 0, 0);
        this.toast.setView(v);
        tvMsg.setText(msg);
        setContextCompat(v, new SafeToastContext(context, toast));
        toast.show();
    }

    private void show(String msg, String btnString, String linkUrl, final View.OnClickListener listener) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // An empty message shows nothing, though any toast this instance already held has been
        // cancelled.
        if ("".equals(msg)) {
            return;
        }
        this.toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.uppush_toast_button, null);
        TextView message = v.findViewById(R.id.uppush_message);
        message.setText(msg);
        this.toast.setDuration(Toast.LENGTH_LONG);
        this.toast.setView(v);

        // Places the toast 99 dp above the bottom, converted to pixels with the toast view's
        // context; FILL_HORIZONTAL stretches it across the screen.
        float dy = Utils.dp2px(toast.getView().getContext(), 99f);
        this.toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0,(int)dy);
        TextView linkBtn = v.findViewById(R.id.uppush_button);
        TextView longBtn = v.findViewById(R.id.uppush_long_button);
        // The button appears only when both label and link are non-empty. Labels of up to four
        // characters use the short button and longer ones the long button; for example, a
        // five-character label shows the long button, ellipsized to 20 times the text size.
        if (TextUtils.isEmpty(btnString) || TextUtils.isEmpty(linkUrl)) {
            linkBtn.setVisibility(View.GONE);
            longBtn.setVisibility(View.GONE);
        } else if (btnString.length() <= 4) {
            linkBtn.setVisibility(View.VISIBLE);
            longBtn.setVisibility(View.GONE);
        } else {
            linkBtn.setVisibility(View.GONE);
            longBtn.setVisibility(View.VISIBLE);
        }
        // Both buttons get the label; the long one is rewritten later when the posted
        // setEllipsizeText runnable runs.
        linkBtn.setText(btnString);
        setEllipsizeText(longBtn, btnString, 20);
        // Shared handler: report the click to autotrack, open linkUrl through VirtualDomain, then
        // call the caller's listener.
        View.OnClickListener onClickListener = (View v1) -> {
            ViewClickInjector.viewOnClick(null, v1);
            VirtualDomain.getInstance().goToPage(linkUrl);
            listener.onClick(v1);
        };
        linkBtn.setOnClickListener(onClickListener);
        longBtn.setOnClickListener(onClickListener);
        setEllipsizeText(message, msg, 30);
        // Toast windows are not touchable by default, so taps on the button depend on the flags
        // rewritten here.
        setToastClickable(toast);
        setContextCompat(v, new SafeToastContext(context, toast));
        toast.show();
    }

    private void show(int imgId, String title, String msg) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // A blank title shows nothing, after any held toast has been cancelled; the image and
        // message are not checked.
        if (Objects.equals("", title) || title.isEmpty()) {
            return;
        }
        this.toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.uppush_toast_common, null);
        ImageView imageView = v.findViewById(R.id.uppush_imageview_common);
        TextView titleView = v.findViewById(R.id.uppush_message_title);
        titleView.setText(title);
        imageView.setImageResource(imgId);
        this.toast.setDuration(Toast.LENGTH_SHORT);
        this.toast.setGravity(Gravity.CENTER, 0, 0);
        this.toast.setView(v);
        TextView messageView = v.findViewById(R.id.uppush_message_value);
        messageView.setText(msg);
        setContextCompat(v, new SafeToastContext(context, toast));
        this.toast.show();

    }

    private void showViewLikeToast(String msg, String btnString, String linkUrl, final View.OnClickListener listener) {
        // Falls back to a real toast when the context is not an activity.
        if (!(context instanceof Activity)) {
            show(msg, btnString, linkUrl, listener);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.uppush_toast_button, null);
        TextView message = v.findViewById(R.id.uppush_message);
        message.setText(msg);
        TextView linkBtn = v.findViewById(R.id.uppush_button);
        TextView longBtn = v.findViewById(R.id.uppush_long_button);
        if (TextUtils.isEmpty(btnString) || TextUtils.isEmpty(linkUrl)) {
            linkBtn.setVisibility(View.GONE);
            longBtn.setVisibility(View.GONE);
        } else if (btnString.length() <= 4) {
            linkBtn.setVisibility(View.VISIBLE);
            longBtn.setVisibility(View.GONE);
        } else {
            linkBtn.setVisibility(View.GONE);
            longBtn.setVisibility(View.VISIBLE);
        }
        linkBtn.setText(btnString);
        setEllipsizeText(longBtn, btnString, 20);
        View.OnClickListener onClickListener = (View v1) -> {
            ViewClickInjector.viewOnClick(null, v1);
            VirtualDomain.getInstance().goToPage(linkUrl);
            listener.onClick(v1);
        };
        linkBtn.setOnClickListener(onClickListener);
        longBtn.setOnClickListener(onClickListener);
        setEllipsizeText(message, msg, 30);

        // Full-width, content-height window at LAST_APPLICATION_WINDOW. FLAG_NOT_FOCUSABLE keeps
        // key focus with the activity, and FLAG_NOT_TOUCH_MODAL passes touches outside the view to
        // windows behind it.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        layoutParams.x = 0;
        layoutParams.y = (int) Utils.dp2px(this.context, 99f);
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        // A BadTokenException is swallowed and no overlay appears. The removal below is still
        // scheduled, and its IllegalArgumentException for a view that was never added is swallowed
        // too.
        try {
            windowManager.addView(v, layoutParams);
        }catch (WindowManager.BadTokenException ignore){

        }
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one; removal fires after 3000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.removeView(v);
                } catch (IllegalArgumentException ignore) {

                }
            }
        }, 3000);
    }


    /**
     * Truncates txt with a trailing ellipsis to fit maxWidth times the text size in pixels; for
     * example, 14 px text with maxWidth 30 gives 420 px. The work runs in a posted Runnable, so it
     * overwrites whatever text the view holds at that moment.
     */
    private void setEllipsizeText(final TextView nameTextView, final String txt, final int maxWidth) {
        if (nameTextView == null || txt == null) {
            return;
        }
        nameTextView.post(new Runnable() {
            @Override
            public void run() {
                String newTxt = txt;
                newTxt = (String) TextUtils.ellipsize(newTxt, nameTextView.getPaint(), nameTextView.getTextSize() * maxWidth, TextUtils.TruncateAt.END);
                nameTextView.setText(newTxt);
            }
        });
    }

    /**
     * Reaches Toast's private mTN and its mParams by reflection, then rewrites the flags and size;
     * any failure is printed and the toast keeps its defaults.
     */
    private static void setToastClickable(Toast toast) {
        try {
            Object mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    //FLAG_NOT_FOCUSABLE + FLAG_KEEP_SCREEN_ON, without FLAG_NOT_TOUCHABLE
                    params.flags = 0x08 | 0x80;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only on API 25 (N_MR1) does this replace the view's private mContext with the given context;
     * other versions are left untouched, and reflection failures are printed and ignored.
     */
    private static void setContextCompat(View v, Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                @SuppressLint("SoonBlockedPrivateApi") Field mContext = View.class.getDeclaredField("mContext");
                mContext.setAccessible(true);
                mContext.set(v, context);
                mContext.setAccessible(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks only at fields declared on the object's own class, not on superclasses. A missing
     * field returns null so callers can skip it, while an access failure is thrown.
     */
    private static Object getField(Object object, String fieldName) throws IllegalAccessException {

        Field field = null;
        try {
            field = object.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }
}
