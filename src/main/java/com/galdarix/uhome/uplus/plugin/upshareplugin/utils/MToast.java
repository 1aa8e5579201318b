/*
 * Shows a centered short toast from a custom layout, as either a single message or an image, title
 * and message card. Each constructor stores the context, returns without showing anything when the
 * context is null, and then calls the matching show overload. Each show first cancels any toast
 * this instance already holds. On API level 25 (N_MR1) only, the card's root view has its context
 * replaced by reflection with a SafeToastContext that wraps the toast.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.utils;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.plugin.upshareplugin.R;
import com.galdarix.uhome.uplus.ui.widget.SafeToastContext;

import java.lang.reflect.Field;

/**
 * Toast工具类
 */

public class MToast {
    private Context context;
    private Toast toast;

    /**
     * id is a string resource, resolved with context.getString before showing.
     */
    public MToast(Context context, int id){
        this.context = context;
        if(context==null)
            return;
        String message = context.getString(id);
        show(message);
    }

    public MToast(Context context, String message){
        this.context = context;
        if(context==null)
            return;
        show(message);
    }

    /**
     * The message box width does not depend on the message. It is set to the pixel width of the
     * plugin_length_fifteen string, measured in the message view's own paint, so longer text wraps
     * at that width.
     */
    private void show(String message) {

        if(null != toast){
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.plugin_share_toast, null);

        TextView messageView = (TextView) view
                .findViewById(R.id.message);
        int w = (int) messageView.getPaint().measureText(context.getString(R.string.plugin_length_fifteen));
        messageView.setWidth(w);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        messageView.setText(message);
        toast.show();
    }

    /**
     * image is a drawable resource id for setImageResource. The message is shown only when title
     * is non-empty.
     */
    public MToast(Context context, int image, String title, String message){
        this.context = context;
        if(context==null)
            return;
        show(image, title, message);
    }

    private void show(int image, String title, String message) {

        if(null != toast){
            toast.cancel();
            toast = null;
        }

        // A null or empty title shows nothing, though any earlier toast from this instance has
        // already been cancelled above.
        if (title == null || title.isEmpty()) {
            return;
        }

        toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.plugin_share_toast_common, null);

        ImageView imageview_common = (ImageView) view
                .findViewById(R.id.imageview_common);

        TextView tv_title = (TextView) view
                .findViewById(R.id.message_title);
        tv_title.setText(title);

        imageview_common.setImageResource(image);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        // Needs the toast created above, so it has to run after new Toast. It has effect only when
        // SDK_INT equals N_MR1.
        setContextCompat(view, new SafeToastContext(context, toast));

        TextView tv_message = (TextView) view
                .findViewById(R.id.message_value);

        tv_message.setText(message);
        toast.show();
    }

    /**
     * Writes View's private mContext field by reflection, on API level N_MR1 exactly. Any failure,
     * such as the field being absent, is printed and ignored, and the view keeps its original
     * context.
     */
    static private void setContextCompat(View view,Context context){
        if (Build.VERSION.SDK_INT== Build.VERSION_CODES.N_MR1){
            try {
                Field mContext = View.class.getDeclaredField("mContext");
                mContext.setAccessible(true);
                mContext.set(view, context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
