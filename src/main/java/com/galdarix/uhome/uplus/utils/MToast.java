/*
 * Shows a short, centered custom toast from an inflated layout, either message only or with an
 * image, title and message. Each constructor stores the context and shows the toast right away; a
 * null context shows nothing. The image variant also sets, on API 25 only, a SafeToastContext as
 * the view's context through reflection.
 */
package com.galdarix.uhome.uplus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.plugins.core.R;
import com.galdarix.uhome.uplus.ui.widget.SafeToastContext;

import java.lang.reflect.Field;

public class MToast {
	private Context context;
	private Toast toast;

	public MToast(Context context, int stringId) {
		this.context = context;
		if (null == context) {
			return;
		}
		show(context.getString(stringId));
	}

	public MToast(Context context, String string) {
		this.context = context;
		if (null == context) {
			return;
		}
		show(string);
	}
	@SuppressLint("InflateParams")
	private void show(String message) {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		this.toast = new Toast(context);
		@SuppressLint("InflateParams")
		View view;
		LayoutInflater inflate = LayoutInflater.from(context);
		view = inflate.inflate(R.layout.plugin_phone_toast, null);
		TextView tvMessage = view.findViewById(R.id.message);
		// Fixes the message width to the measured width of the plugin_test_length_fifteen string
		// in this view's paint, so the box width does not depend on the message length.
		tvMessage.setWidth((int) tvMessage.getPaint().measureText(
				context.getString(R.string.plugin_test_length_fifteen)));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(view);
		tvMessage.setText(message);
		toast.show();
	}

	@SuppressLint("InflateParams")
	public MToast(Context context, int picId, String headStr, String message) {
		this.context = context;
		if (null == context) {
			return;
		}
		show(picId, headStr, message);
	}

	private void show(int picId, String headStr, String message) {
		if (toast != null) {
            toast.cancel();
            toast = null;
        }
		
        // A null or empty header shows nothing.
        if (headStr == null || headStr.isEmpty()) {
            return;
        }
        
        this.toast = new Toast(context);
        // Inflated with a null parent, so the root layout's own layout parameters are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.plugin_phone_toast_common, null);
        ImageView iv = view.findViewById(R.id.imageview_common);
        TextView head = view.findViewById(R.id.message_title);
        head.setText(headStr);
        // picId is used directly as a drawable resource id.
        iv.setImageResource(picId);
        
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);

        // Android 7.1 (API 25) 上用 SafeToastContext 包装 Toast 视图的 Context
        setContextCompat(view, new SafeToastContext(context, toast));
        
        TextView tip = view.findViewById(R.id.message_value);
        tip.setText(message);
        toast.show();
    }

	/**
	 * 仅在 API 25 上通过反射替换 View 的 mContext 字段。
	 */
    @SuppressLint("PrivateApi")
    private static void setContextCompat(final View view, final Context context) {
        // Any reflection failure is printed and ignored, and the view keeps its original context.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                final Field mContext = View.class.getDeclaredField("mContext");
                mContext.setAccessible(true);
                mContext.set(view, context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
