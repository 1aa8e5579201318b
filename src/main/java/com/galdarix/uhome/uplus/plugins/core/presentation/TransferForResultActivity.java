/*
 * Hosts a result request for a TransferForResultInterface registered in TransferManager. onCreate
 * reads the unid query parameter from the incoming page URL, looks up the matching transfer and
 * launches its target intent with its request code. The result that comes back to onActivityResult
 * is passed to the transfer, its entry is removed, and the activity finishes, so each registration
 * serves one round trip.
 */
package com.galdarix.uhome.uplus.plugins.core.presentation;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.plugins.core.R;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.vdn.VirtualDomain;

public class TransferForResultActivity extends Activity {

    private TransferManager manager;
    private String unid;
    private TransferForResultInterface transfer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_for_result);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        manager = TransferManager.getInstance();
        Uri uri = Uri.parse(VirtualDomain.getPageUrl(getIntent()));
        unid = uri.getQueryParameter("unid");
        // Without a unid there is nothing to look up, so the activity closes without launching
        // anything.
        if (TextUtils.isEmpty(unid)) {
            finish();
            return;
        }
        transfer = manager.getTransfer(unid);
        if (transfer == null) {
            finish();
        } else if (savedInstanceState == null) {
            try {
                startActivityForResult(transfer.getTargetActivityIntent(), transfer.getRequestCode());
            } catch (Exception e) {
                UpPluginLog.logger().error("TransferForResultActivity startActivityForResult failed", e);
                // A failed launch is still reported, as RESULT_CANCELED with null data, so the
                // caller gets an answer and the entry is cleared.
                transfer.onActivityResult(transfer.getRequestCode(), Activity.RESULT_CANCELED, null);
                manager.removeTransfer(unid);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UpPluginLog.logger().info("TransferForResultActivity requestCode={},resultCode={}", requestCode, resultCode);
        transfer.onActivityResult(requestCode, resultCode, data);
        // The entry is removed only after the transfer has received the result.
        manager.removeTransfer(unid);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
