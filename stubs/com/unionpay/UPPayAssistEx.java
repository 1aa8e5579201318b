// Stand-in for the UnionPay payment SDK (com.unionpay, not served): startPay hands the order
// (transaction number and mode) to the UnionPay app's payment page, started for a result with the
// SDK's request code; the app answers through onActivityResult with pay_result and result_data.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    /** Request code of the payment page's result. */
    public static final int REQUEST_CODE = 10;
    /** Package of the UnionPay app. */
    public static final String PACKAGE = "com.unionpay";

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent("com.unionpay.uppay.PayActivity");
        intent.setPackage(PACKAGE);
        intent.putExtra("paydata", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        // Always 0 here; the SDK returns a not-found code when the UnionPay plugin is missing.
        return 0;
    }
}
