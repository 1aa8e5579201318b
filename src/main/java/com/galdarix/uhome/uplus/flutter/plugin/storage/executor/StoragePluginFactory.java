/*
 * Maps a Flutter method name to a fresh executor, which the caller then runs with execute. The
 * persistent-storage names cover integer, long, double, boolean and string values, typed sub-node
 * lists and node deletion. The temporary-storage names map to the memory-string executors. The
 * float names have no executors of their own and reuse the double ones.
 */
package com.galdarix.uhome.uplus.flutter.plugin.storage.executor;

import com.galdarix.uhome.uplus.flutter.plugin.storage.StoragePluginLog;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.ClearTempStorage;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.DeleteMemoryKey;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.DeleteNode;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetBooleanSubNode;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetBooleanValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetDoubleSubNode;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetDoubleValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetIntSubNode;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetIntValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetLongSubNode;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetLongValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetMemoryStrValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetStringSubNode;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.GetStringValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.PutBooleanValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.PutDoubleValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.PutIntValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.PutLongValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.PutMemoryStrValue;
import com.galdarix.uhome.uplus.flutter.plugin.storage.executor.impl.PutStringValue;

public class StoragePluginFactory {

    /**
     * Returns a new executor on every call, so no executor instance is shared between calls. An
     * unknown name returns null, so the caller must check for null before calling execute. A null
     * methodName throws NullPointerException at the string switch.
     */
    public StoragePluginExecutor getPluginExecutor(String methodName) {
        switch (methodName) {
            case "putIntegerValue":
                return new PutIntValue();
            case "putFloatValue":
                // Dart has no float type, only int and double, so float stores are served by
                // PutDoubleValue. This path logs at warn level, while the float reads below log at
                // info.
                StoragePluginLog.logger().warn("Dart dont support float use double!");
                return new PutDoubleValue();
            case "putBooleanValue":
                return new PutBooleanValue();
            case "putStringValue":
                return new PutStringValue();
            case "putLongValue":
                return new PutLongValue();
            case "putDoubleValue":
                return new PutDoubleValue();
            case "getIntegerValue":
                return new GetIntValue();
            case "getFloatValue":
                // Float reads go to the double executor, which reads the default as a Double.
                StoragePluginLog.logger().info("Dart dont support float use double");
                return new GetDoubleValue();
            case "getBooleanValue":
                return new GetBooleanValue();
            case "getStringValue":
                return new GetStringValue();
            case "getLongValue":
                return new GetLongValue();
            case "getDoubleValue":
                return new GetDoubleValue();
            case "getIntegerSubNodes":
                return new GetIntSubNode();
            // The same float-to-double redirection applies to sub-node lists.
            case "getFloatSubNodes":
                StoragePluginLog.logger().info("Dart dont support float use double");
                return new GetDoubleSubNode();
            case "getBooleanSubNodes":
                return new GetBooleanSubNode();
            case "getStringSubNodes":
                return new GetStringSubNode();
            case "getLongSubNodes":
                return new GetLongSubNode();
            case "getDoubleSubNodes":
                return new GetDoubleSubNode();
            case "deleteNode":
                return new DeleteNode();


            // The temporary-storage methods map to the memory executors, which are separate from
            // the persistent node methods above.
            case "setTemporaryStorage":
                return new PutMemoryStrValue();
            case "getTemporaryStorage":
                return new GetMemoryStrValue();
            case "deleteTemporaryStorage":
                return new DeleteMemoryKey();
            case "clearTemporaryStorage":
                return new ClearTempStorage();
            default:
                // null signals an unknown method name; nothing is logged for it.
                return null;
        }
    }

}
