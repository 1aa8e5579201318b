// Stand-in for Flutter's BinaryMessenger: byte messages by channel name between the app and Dart.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Flutter's interface also offers a send without a callback and task-queue overloads.
 */
public interface BinaryMessenger {
    /** Sends a message to Dart on the channel; callback (may be null) gets Dart's answer. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Sets the native handler of the channel's messages from Dart; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        /** reply null means "no answer" (for a method call: not implemented). */
        void reply(ByteBuffer reply);
    }
}
