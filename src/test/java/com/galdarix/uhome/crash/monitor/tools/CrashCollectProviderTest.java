/*
 * Queries the crash collect provider through the content resolver, unwraps the binder it places in
 * the cursor extras, and calls ToolsInterface.execute for the current process. With a report path
 * execute returns 0 and appends the logcat section; with a null path it returns 1.
 */
package com.galdarix.uhome.crash.monitor.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import com.galdarix.uhome.crash.monitor.ipc.BinderCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import repackage.com.haier.uhome.crash.monitor.ToolsInterface;

@RunWith(RobolectricTestRunner.class)
public class CrashCollectProviderTest {

    /** The crash collect provider hands out its binder, which appends the logcat section to a report. */
    @Test
    public void providerBinderCollectsLogcatIntoReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The authority is the package name plus a fixed suffix, so the URI follows whatever
        // package the test build uses.
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".crash.tools.crash.collect.provider.action/crash");
        File report = new File(app.getFilesDir(), "report.xcrash");

        ToolsInterface tools;
        // The cursor is closed once the binder is taken; the interface built from it is still used
        // afterwards.
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            BinderCursor.BinderParcelable parcelable = cursor.getExtras().getParcelable("binder");
            tools = ToolsInterface.Stub.asInterface(parcelable.binder);
        }

        assertEquals(0, tools.execute(Process.myPid(), report.getPath()));
        assertTrue(new String(Files.readAllBytes(report.toPath())).contains("logcat of pid " + Process.myPid()));
        assertEquals(1, tools.execute(Process.myPid(), null));
    }
}
