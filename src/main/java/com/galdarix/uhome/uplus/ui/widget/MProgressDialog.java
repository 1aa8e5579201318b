/*
 * Shows a modal loading dialog with an optional message and an animated image, and closes it by
 * itself once a timeout passes. Each show call sets the content view, starts the animation, shows
 * the window and posts a delayed message to a private handler. When that message arrives, the
 * handler dismisses the dialog if it is still showing. dismiss first clears every pending handler
 * message, so a dialog closed early is not dismissed again by a stale timeout.
 */
package com.galdarix.uhome.uplus.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.upcomponent.R;

import java.lang.ref.WeakReference;

public class MProgressDialog extends Dialog {
	private Context mContext;
	private static final String TAG = "MProgressDialog";
	public static final int MSG_PROGRESS_TIME_OUT = 1;
	private MyHandler myHandler = null;
	/**
	 * Seconds before the automatic dismiss; multiplied by 1000 when the timeout message is posted.
	 */
	private int timeoutTime = 90;//默认超时时间，单位：秒

	public MProgressDialog(Context context) {
		super(context, R.style.CustProgressDialog);
		// The one-argument constructor makes the dialog cancelable, while the themed constructor
		// leaves the Dialog default in place.
		setCancelable(true);
		mContext = context;
		myHandler = new MyHandler(this);
	}
	public MProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		myHandler = new MyHandler(this);
	}
	public MProgressDialog(Context context,boolean canCancel) {
		super(context, R.style.CustProgressDialog);
		setCancelable(canCancel);
		mContext = context;
		myHandler = new MyHandler(this);
	}
	public void show(int msgId) {
		this.show(msgId,true);
	}
	public void show(int msgId, boolean canCancel) {
		// The layout is set on every show call, so the message and animation are configured again
		// each time.
		setContentView(R.layout.phone_progress_dialog);
		setCancelable(canCancel);
		TextView messageTv = (TextView) this.findViewById(R.id.message);
		// A message id of 0 hides the text view instead of setting any text.
		if (msgId != 0) {
			messageTv.setVisibility(View.VISIBLE);
			messageTv.setText(msgId);
		} else {
			messageTv.setVisibility(View.GONE);
		}
		ImageView imgView = (ImageView) this.findViewById(R.id.img);
		Animation loadAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.progress_img);
		imgView.startAnimation(loadAnimation);
		try {
			super.show();
			// Posted only after super.show returns; if showing throws, the exception is printed
			// and no timeout is scheduled. With the default of 90 the delay is 90000 ms.
			myHandler.sendEmptyMessageDelayed(MSG_PROGRESS_TIME_OUT, timeoutTime * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param timeout 超时时间，单位：秒
     */
	public void show(int msgId, boolean canCancel, int timeout) {
		// The value stays in the field, so later show calls that take no timeout reuse it.
		timeoutTime = timeout;
		show(msgId,canCancel);
	}

	@Override
	public void dismiss() {
		if (null == mContext) {
			Log.logger().error("view is finish so stop dismiss");
			return;
		}
		if (null != myHandler) {
			// A null token removes every pending message on this handler, including the timeout.
			myHandler.removeCallbacksAndMessages(null);
		}
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    private static class MyHandler extends Handler{
        private WeakReference<MProgressDialog> mWeakReference = null;

        private MyHandler(MProgressDialog ref){
        	super();
        	// Held weakly so a pending timeout message does not keep the dialog reachable; if it
        	// has been collected, the message is ignored.
        	mWeakReference = new WeakReference<>(ref);

		}

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MProgressDialog pd = mWeakReference.get();
            if (null != pd && pd.isShowing()) {
				pd.dismiss();
			}
        }
    }

}
