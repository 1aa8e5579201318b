// Stand-in for Flutter's DartExecutor, the engine's BinaryMessenger: there is no Dart VM, so the Dart side is played by the host or a test through the *FromDart members, and what the app sends to Dart is kept per channel.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, List<ByteBuffer>> messagesToDart = new HashMap<>();

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        synchronized (this) {
            List<ByteBuffer> messages = messagesToDart.get(channel);
            if (messages == null) {
                messages = new ArrayList<>();
                messagesToDart.put(channel, messages);
            }
            messages.add(message);
        }
        // The callback is answered at once, on the sending thread, with null, which callers read
        // as not implemented; Flutter's DartExecutor calls it later with whatever Dart replies.
        if (callback != null) {
            // No Dart handler answers here.
            callback.reply(null);
        }
    }

    /**
     * Dart calls method on the channel with the arguments; result gets the answer as Dart would:
     * success with the decoded value, error with code, message and details, or notImplemented when
     * no handler answers.
     */
    public void invokeMethodFromDart(String channel, String method, Object arguments, final MethodChannel.Result result) {
        final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        dispatchFromDart(channel, codec.encodeMethodCall(new MethodCall(method, arguments)), new BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                if (reply == null) {
                    result.notImplemented();
                    return;
                }
                Object value;
                try {
                    value = codec.decodeEnvelope(reply);
                } catch (FlutterException e) {
                    result.error(e.code, e.getMessage(), e.details);
                    return;
                }
                result.success(value);
            }
        });
    }

    /** Dart sends a message (StandardMessageCodec) on a message channel. */
    public void sendMessageFromDart(String channel, Object message) {
        dispatchFromDart(channel, StandardMessageCodec.INSTANCE.encodeMessage(message), new BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
            }
        });
    }

    /** What the app has sent to Dart on the channel so far, decoded with StandardMessageCodec. */
    public synchronized List<Object> getMessagesToDart(String channel) {
        List<Object> decoded = new ArrayList<>();
        List<ByteBuffer> messages = messagesToDart.get(channel);
        if (messages != null) {
            for (ByteBuffer message : messages) {
                decoded.add(message == null ? null : StandardMessageCodec.INSTANCE.decodeMessage(message.duplicate()));
            }
        }
        return decoded;
    }

    private void dispatchFromDart(String channel, ByteBuffer message, final BinaryReply callback) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        final AtomicBoolean replied = new AtomicBoolean(false);
        BinaryReply once = new BinaryReply() {
            @Override
            public void reply(ByteBuffer reply) {
                if (replied.getAndSet(true)) {
                    throw new IllegalStateException("Reply already submitted");
                }
                callback.reply(reply);
            }
        };
        if (handler == null) {
            once.reply(null);
        } else {
            // The handler runs synchronously on the calling thread, whereas Flutter's engine
            // delivers messages from Dart to handlers on the platform thread.
            handler.onMessage(message, once);
        }
    }
}
