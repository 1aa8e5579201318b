// Stand-in for Flutter's EventChannel: only its EventSink (the stream of events sent to Dart) is used by the code.
package io.flutter.plugin.common;

public final class EventChannel {
    private EventChannel() {
    }

    /**
     * Flutter's EventSink also has error and endOfStream.
     */
    public interface EventSink {
        void success(Object event);
    }
}
