// Stand-in for mPaaS privacy-permission's RecoverEntry (not served): a class that restores its
// state when the process is started again by CleanInstrumentation.
package com.mpaas.privacypermission;

import android.os.Bundle;

public interface RecoverEntry {

    void onRecover(Bundle savedState);
}
