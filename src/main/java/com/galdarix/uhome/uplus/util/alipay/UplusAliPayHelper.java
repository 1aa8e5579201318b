/*
 * Lets a WebView hand a loading URL to the Alipay SDK's PayTask, which decides whether to take
 * over the URL as an H5 payment. When the SDK reports a result, the listener gets one of two
 * calls. It gets a return URL to load in the same WebView, or, when there is none, a result code
 * that can be compared with the constants below.
 */
package com.galdarix.uhome.uplus.util.alipay;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

public class UplusAliPayHelper {

	public static final String H5PAY_RESULT_PAY_SUCCES = "9000";
	public static final String H5PAY_RESULT_IN_HAND = "8000";
	public static final String H5PAY_RESULT_PAYMENT_FAILED = "4000";
	public static final String H5PAY_RESULT_REPEAT_REQUEST = "5000";
	public static final String H5PAY_RESULT_CANCLE = "6001";
	public static final String H5PAY_RESULT_NETWORK_CONNECTION_ERROR = "6002";

	public interface H5PayResultInterceptorListener {
		void h5PayResultLoadUrl(WebView view, String returnUrl);
		void h5PayResultCode(String resultCode);
	}

	/**
	 * Returns the SDK's intercept decision for URLs that start with http, and false for any other
	 * scheme. A WebViewClient can use that value to decide whether to stop its own load. The
	 * result is moved onto the UI thread with runOnUiThread before the listener is called.
	 */
	public static boolean payInterceptorWithUrl(final WebView view, String url, final Activity mActivity, final H5PayResultInterceptorListener listener) {

		if(url.startsWith("http") || url.startsWith("https")){
			final PayTask task = new PayTask(mActivity);
			boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
	            @Override
	            public void onPayResult(final H5PayResultModel result) {

					final String url = result.getReturnUrl();
					final String resultCode = result.getResultCode();

					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null or empty return URL sends the result code to the listener
							// instead.
							if(!TextUtils.isEmpty(url)) {
								listener.h5PayResultLoadUrl(view, url);
							} else {
								listener.h5PayResultCode(resultCode);
							}
					}
				});
			}
		});
			return  isIntercepted;
		}
		return false;
	}
}
