/*
 * Deletes the WebView's GPU cache directories under the app's data directory; this must run before
 * the first WebView in the process is created.
 */
package com.galdarix.uhome.sybird.utils;

import android.app.Application;

import java.io.File;

/**
 * WebView 兼容处理
 */
public final class WebViewCompat {

    private WebViewCompat() {
    }

    /**
     * Some GPU drivers crash the WebView ("LLVM ERROR" in glnext) on a shader cache written by an
     * earlier WebView version: the WebView's GPU cache is dropped before any WebView is created, so
     * it is rebuilt.
     */
    public static void llvmGlnextFix(Application application) {
        // Both the top-level GPUCache and the one in the Default profile under app_webview are
        // removed.
        File webViewDir = new File(application.getApplicationInfo().dataDir, "app_webview");
        deleteRecursively(new File(webViewDir, "GPUCache"));
        deleteRecursively(new File(new File(webViewDir, "Default"), "GPUCache"));
    }

    private static void deleteRecursively(File file) {
        // listFiles gives null for a missing path or a plain file, which ends the recursion.
        // Children go first because a directory must be empty before delete succeeds, and a failed
        // delete is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
