/*
 * Keeps pending result requests in a static map keyed by unid. A request starts by opening a
 * VirtualDomain page that carries the unid as its query parameter, which is the parameter
 * TransferForResultActivity reads to find the entry again. Entries stay until removeTransfer is
 * called; neither onActivityResult overload removes anything.
 */
package com.galdarix.uhome.uplus.plugins.core.presentation;

import android.content.Intent;
import android.util.ArrayMap;

import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.concurrent.atomic.AtomicBoolean;

public class TransferManager {

    private static final String URL = "http://vdn.example/app/Plugin/transferForResult.html?unid=";
    private final AtomicBoolean initialized = new AtomicBoolean();

    private static ArrayMap<String, TransferForResultInterface> map = new ArrayMap<>();

    private TransferManager() {
    }

    public static TransferManager getInstance() {
        return TransferManager.Singleton.INSTANCE;
    }

    public static void initialize() {
        TransferManager.getInstance().onInit();
    }

    /**
     * The map already exists from class load, so the other methods work before initialize is
     * called; the first call swaps in an empty map and later calls only log.
     */
    private void onInit() {
        if (initialized.get()) {
            UpPluginLog.logger().info("TransferManager has already been initialized.");
        } else {
            map = new ArrayMap<>();
            initialized.set(true);
        }
    }

    public void removeTransfer(String unid) {
        if (map != null) {
            map.remove(unid);
        }
    }

    public boolean containsKey(String unid) {
        if (map != null) {
            return map.containsKey(unid);
        } else {
            return false;
        }
    }

    public boolean containsValue(TransferForResultInterface transfer) {
        if (map != null) {
            return map.containsValue(transfer);
        } else {
            return false;
        }
    }

    public TransferForResultInterface getTransfer(String unid) {
        if (map != null && map.containsKey(unid)) {
            return map.get(unid);
        } else {
            return null;
        }
    }

    /**
     * The entry is stored before navigating, so it already exists when the opened page looks it
     * up.
     */
    public void startActivityForResult(String unid, TransferForResultInterface transfer) {
        if (map != null) {
            map.put(unid, transfer);
        }
        VirtualDomain.getInstance().goToPage(URL + unid);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every registered transfer receives the same result, whatever request code it registered
        // with.
        if (map != null && !map.isEmpty()) {
            for (String unid : map.keySet()) {
                TransferForResultInterface transfer = map.get(unid);
                transfer.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onActivityResult(String unid, int requestCode, int resultCode, Intent data) {
        // An unknown unid is ignored and nothing is delivered.
        TransferForResultInterface transfer = getTransfer(unid);
        if (transfer != null) {
            transfer.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The id is the current time in milliseconds, so two calls in the same millisecond return the
     * same id, and a second put then replaces the earlier transfer.
     */
    public String createUnid() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static class Singleton {
        private static final TransferManager INSTANCE = new TransferManager();
    }
}
