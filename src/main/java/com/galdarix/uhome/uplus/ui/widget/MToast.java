/*
 * Builds a short, centred custom toast and shows it as soon as an instance is constructed, with
 * either a text message or an icon, title and value. Every constructor stores the context and
 * returns without showing anything when it is null. Both show paths inflate a layout and set it as
 * the toast view. On API 25 they also replace the view's context with a SafeToastContext built
 * from the context and the toast, then call show.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.uplus.upcomponent.R;

import java.lang.reflect.Field;

public class MToast {
	private Context context;
	private Toast toast;

	public MToast(Context ctx, int msgId) {
		this.context = ctx;
		if (ctx == null){
			return;
		}
		// The resource id is resolved here, so an id with no string resource throws from
		// getString.
		String msg = ctx.getString(msgId);
		this.show(msg);
	}
	public MToast(Context ctx, String msg) {
		this.context = ctx;
		if (ctx == null){
			return;
		}
		this.show(msg);
	}
	public MToast(Context ctx, int magResId, String markTitle, String markValue) {
		this.context = ctx;
		if (ctx == null){
			return;
		}
		this.show(magResId, markTitle, markValue);
	}

	private void show(final String msg) {
		if (this.toast != null) {
			this.toast.cancel();
			this.toast = null;
		}
		this.toast = new Toast(this.context);
		View toastView = LayoutInflater.from(context).inflate(R.layout.phone_toast, null);
		TextView tv = (TextView) toastView.findViewById(R.id.message);

        // Gives the text view a fixed width equal to the drawn width of a reference string in its
        // own paint, whatever the message length.
        tv.setWidth((int) tv.getPaint().measureText(context.getString(R.string.test_length_fifteen)));
		this.toast.setDuration(Toast.LENGTH_SHORT);
		this.toast.setGravity(Gravity.CENTER,0,0);
		this.toast.setView(toastView);
		tv.setText(msg);

		setContextCompat(toastView,new SafeToastContext(context,toast));

		toast.show();
	}

	// Android 7.1 上替换 Toast 视图的 Context
	private static void setContextCompat(View toastView,Context context) {
		// Only API level 25 (N_MR1) is matched; on every other level the view keeps the context it
		// was inflated with.
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
			try{
				// Uses reflection on View's private mContext field; any failure is printed and the
				// toast is still shown.
				Field mContext = View.class.getDeclaredField("mContext");
				mContext.setAccessible(true);
				mContext.set(toastView,context);
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
	}

	private void show(int magResId, String markTitle, String markValue) {
		if (this.toast != null) {
			this.toast.cancel();
			this.toast = null;
		}
		// An empty or null title shows nothing.
		if (markTitle == null || markTitle.isEmpty()) {
			return;
		}
		this.toast = new Toast(this.context);
		View toastView = LayoutInflater.from(this.context).inflate(
				R.layout.phone_toast_common, null);

		ImageView ivMarkResId = (ImageView) toastView.findViewById(R.id.imageview_common);
		TextView tvMarkTitle = (TextView) toastView.findViewById(R.id.message_title);

		tvMarkTitle.setText(markTitle);
		ivMarkResId.setImageResource(magResId);
		this.toast.setDuration(Toast.LENGTH_SHORT);
		this.toast.setGravity(Gravity.CENTER,0,0);
		this.toast.setView(toastView);

		TextView tvMarkValue = (TextView) toastView.findViewById(R.id.message_value);
		// Unlike the title, markValue is not checked before it is set.
		tvMarkValue.setText(markValue);

		setContextCompat(toastView,new SafeToastContext(context,toast));

		toast.show();
	}
}
