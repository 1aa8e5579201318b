/*
 * Two trace messages built the same way as the analytics ones, as subclasses of t with a numbered
 * FIELDS table and a builder. UTraceOpInfo holds one string map in slot 1, and UTraceMain wraps a
 * list of them together with a count and a time.
 */
package com.galdarix.uhome.analytics.protobuffer;

import com.galdarix.library.protobuf.t;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Map;

/**
 * Trace log messages for operation traces (bid fun, op): one item keeps the trace's values in args, and
 * UTraceMain carries a batch of items with their count and time.
 */
public final class TraceDILog {

    private TraceDILog() {
    }

    public static final class UTraceOpInfo extends t {
        /**
         * STRING_MAP, so every trace value is carried as text under its key.
         */
        private static final Field[] FIELDS = {
                field(1, "args", Kind.STRING_MAP),
        };

        private UTraceOpInfo() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new UTraceOpInfo());
        }

        public Builder toBuilder() {
            return new Builder(copyTo(new UTraceOpInfo()));
        }

        public static UTraceOpInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new UTraceOpInfo(), data);
        }

        public static final class Builder {
            private final UTraceOpInfo message;

            private Builder(UTraceOpInfo message) {
                this.message = message;
            }

            /**
             * Works through map(1) instead of set, so several calls add up; the builder has no
             * method that removes an entry.
             */
            public Builder putAllArgs(Map<String, String> values) {
                message.map(1).putAll(values);
                return this;
            }

            public UTraceOpInfo build() {
                return message.copyTo(new UTraceOpInfo());
            }
        }
    }

    public static final class UTraceMain extends t {
        /**
         * total is INT32 and timestamp INT64. Nothing here ties total to the number of uBInfos
         * entries, so the caller sets both.
         */
        private static final Field[] FIELDS = {
                field(1, "total", Kind.INT32),
                field(2, "timestamp", Kind.INT64),
                field(3, "uBInfos", Kind.REPEATED_MESSAGE, UTraceOpInfo::new),
        };

        private UTraceMain() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new UTraceMain());
        }

        public Builder toBuilder() {
            return new Builder(copyTo(new UTraceMain()));
        }

        public static UTraceMain parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new UTraceMain(), data);
        }

        public static final class Builder {
            private final UTraceMain message;

            private Builder(UTraceMain message) {
                this.message = message;
            }

            public Builder setTotal(int value) {
                message.set(1, value);
                return this;
            }

            /**
             * The long is boxed to Long for the INT64 slot, and an int argument widens first.
             */
            public Builder setTimestamp(long value) {
                message.set(2, value);
                return this;
            }

            /**
             * Builds the item at this call, then adds it.
             */
            public Builder addUBInfos(UTraceOpInfo.Builder value) {
                message.list(3).add(value.build());
                return this;
            }

            /**
             * Adds an already built item through the same list(3) as the overload above.
             */
            public Builder addUBInfos(UTraceOpInfo value) {
                message.list(3).add(value);
                return this;
            }

            public UTraceMain build() {
                return message.copyTo(new UTraceMain());
            }
        }
    }
}
