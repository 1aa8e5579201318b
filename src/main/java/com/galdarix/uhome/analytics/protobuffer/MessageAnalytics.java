/*
 * Each message is a subclass of t with a static FIELDS table of number, name and kind, plus a
 * Builder whose setters pass the same numbers to set. Nested and repeated message fields name a
 * constructor reference for their type. Every constructor is private, so instances come only from
 * newBuilder, toBuilder, parseFrom or those references. Each kind message takes a CommonData in
 * slot 1, and BatchData gathers BatchPa items, each with one slot per kind.
 */
package com.galdarix.uhome.analytics.protobuffer;

import com.galdarix.library.protobuf.ByteString;
import com.galdarix.library.protobuf.t;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Messages of the uAnalytics event log (data host): the common header, one message per kind
 * (first start 1001, start 1002, duration 1003, event 1004, exception 1005, location 1006) and
 * the batch (2001) that carries stored messages.
 */
public final class MessageAnalytics {

    /**
     * Holds only the nested types, so it is never instantiated.
     */
    private MessageAnalytics() {
    }

    public static final class CommonData extends t {
        /**
         * Every value is a string, even appversion and session. Builder setters use numbers 1 to
         * 10, so a field added here also needs a setter with the same number. In protobuf encoding
         * the numbers, not the names, identify fields, so renumbering would misread bytes encoded
         * earlier.
         */
        private static final Field[] FIELDS = {
                field(1, "agent", Kind.STRING),
                field(2, "extendid", Kind.STRING),
                field(3, "appkey", Kind.STRING),
                field(4, "clientid", Kind.STRING),
                field(5, "appversion", Kind.STRING),
                field(6, "session", Kind.STRING),
                field(7, "userid", Kind.STRING),
                field(8, "channel", Kind.STRING),
                field(9, "adid", Kind.STRING),
                field(10, "uanalyticsversion", Kind.STRING),
        };

        /**
         * Private as in every message here; CommonData::new in other FIELDS tables still reaches
         * it because all these classes share MessageAnalytics.
         */
        private CommonData() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new CommonData());
        }

        /**
         * The builder works on the object copyTo returns for a fresh CommonData, not on a
         * reference passed in by the caller.
         */
        public Builder toBuilder() {
            return new Builder(copyTo(new CommonData()));
        }

        /**
         * Reads data into a new, empty CommonData. Callers handle the protobuf
         * InvalidProtocolBufferException for bytes that cannot be read as this message.
         */
        public static CommonData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new CommonData(), data);
        }

        public static final class Builder {
            /**
             * Every setter writes into this one instance and returns the builder, so calls chain,
             * as in newBuilder().setAgent(a).setAppkey(k).build().
             */
            private final CommonData message;

            private Builder(CommonData message) {
                this.message = message;
            }

            /**
             * Numbers follow FIELDS: setAgent writes 1, "agent", and so on up to
             * setUanalyticsversion writing 10.
             */
            public Builder setAgent(String value) {
                message.set(1, value);
                return this;
            }

            public Builder setExtendid(String value) {
                message.set(2, value);
                return this;
            }

            public Builder setAppkey(String value) {
                message.set(3, value);
                return this;
            }

            public Builder setClientid(String value) {
                message.set(4, value);
                return this;
            }

            public Builder setAppversion(String value) {
                message.set(5, value);
                return this;
            }

            public Builder setSession(String value) {
                message.set(6, value);
                return this;
            }

            public Builder setUserid(String value) {
                message.set(7, value);
                return this;
            }

            public Builder setChannel(String value) {
                message.set(8, value);
                return this;
            }

            public Builder setAdid(String value) {
                message.set(9, value);
                return this;
            }

            public Builder setUanalyticsversion(String value) {
                message.set(10, value);
                return this;
            }

            /**
             * Each call gives copyTo a new CommonData as its target, so the same builder can be
             * built again after more setters.
             */
            public CommonData build() {
                return message.copyTo(new CommonData());
            }
        }
    }

    public static final class ExceptionData extends t {
        /**
         * Slot 1 nests CommonData as a MESSAGE field with CommonData::new as its factory.
         * errorinfo, errortype, usdkversion, time and net are strings, time included.
         */
        private static final Field[] FIELDS = {
                field(1, "common", Kind.MESSAGE, CommonData::new),
                field(2, "errorinfo", Kind.STRING),
                field(3, "errortype", Kind.STRING),
                field(4, "usdkversion", Kind.STRING),
                field(5, "time", Kind.STRING),
                field(6, "net", Kind.STRING),
        };

        private ExceptionData() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new ExceptionData());
        }

        public Builder toBuilder() {
            return new Builder(copyTo(new ExceptionData()));
        }

        public static ExceptionData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new ExceptionData(), data);
        }

        public static final class Builder {
            private final ExceptionData message;

            private Builder(ExceptionData message) {
                this.message = message;
            }

            /**
             * Calls build on the header's builder now and stores that result in slot 1.
             */
            public Builder setCommon(CommonData.Builder value) {
                message.set(1, value.build());
                return this;
            }

            /**
             * Passes 1, the slot setCommon fills.
             */
            public Builder clearCommon() {
                message.clear(1);
                return this;
            }

            /**
             * Numbers match FIELDS: errorinfo 2, errortype 3, usdkversion 4, time 5, net 6.
             */
            public Builder setErrorinfo(String value) {
                message.set(2, value);
                return this;
            }

            public Builder setErrortype(String value) {
                message.set(3, value);
                return this;
            }

            public Builder setUsdkversion(String value) {
                message.set(4, value);
                return this;
            }

            public Builder setTime(String value) {
                message.set(5, value);
                return this;
            }

            public Builder setNet(String value) {
                message.set(6, value);
                return this;
            }

            /**
             * Same pattern as CommonData.build, with a fresh ExceptionData as the target on every
             * call.
             */
            public ExceptionData build() {
                return message.copyTo(new ExceptionData());
            }
        }
    }

    public static final class EventData extends t {
        /**
         * count in slot 4 is the only numeric field, as INT32. eventPa in slot 5 is
         * REPEATED_MESSAGE, a list of EventPa pairs made through EventPa::new.
         */
        private static final Field[] FIELDS = {
                field(1, "common", Kind.MESSAGE, CommonData::new),
                field(2, "eid", Kind.STRING),
                field(3, "time", Kind.STRING),
                field(4, "count", Kind.INT32),
                field(5, "eventPa", Kind.REPEATED_MESSAGE, EventPa::new),
                field(6, "net", Kind.STRING),
        };

        private EventData() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new EventData());
        }

        public Builder toBuilder() {
            return new Builder(copyTo(new EventData()));
        }

        public static EventData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new EventData(), data);
        }

        public static final class EventPa extends t {
            /**
             * Two strings, eventKey in 1 and eventValue in 2, so every parameter value is carried
             * as text.
             */
            private static final Field[] FIELDS = {
                    field(1, "eventKey", Kind.STRING),
                    field(2, "eventValue", Kind.STRING),
            };

            private EventPa() {
            }

            @Override
            protected Field[] fields() {
                return FIELDS;
            }

            public static Builder newBuilder() {
                return new Builder(new EventPa());
            }

            public Builder toBuilder() {
                return new Builder(copyTo(new EventPa()));
            }

            public static EventPa parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return parse(new EventPa(), data);
            }

            public static final class Builder {
                private final EventPa message;

                private Builder(EventPa message) {
                    this.message = message;
                }

                /**
                 * Each parameter is one EventPa; build it and pass its builder to
                 * EventData.Builder.addEventPa.
                 */
                public Builder setEventKey(String value) {
                    message.set(1, value);
                    return this;
                }

                public Builder setEventValue(String value) {
                    message.set(2, value);
                    return this;
                }

                public EventPa build() {
                    return message.copyTo(new EventPa());
                }
            }
        }

        public static final class Builder {
            private final EventData message;

            private Builder(EventData message) {
                this.message = message;
            }

            public Builder setCommon(CommonData.Builder value) {
                message.set(1, value.build());
                return this;
            }

            public Builder clearCommon() {
                message.clear(1);
                return this;
            }

            public Builder setEid(String value) {
                message.set(2, value);
                return this;
            }

            public Builder setTime(String value) {
                message.set(3, value);
                return this;
            }

            /**
             * The int is boxed to Integer for slot 4, the INT32 entry; setCount(3) stores 3.
             */
            public Builder setCount(int value) {
                message.set(4, value);
                return this;
            }

            /**
             * Works through list(5) rather than set, so each call adds one more built EventPa. The
             * builder has no method that removes entries.
             */
            public Builder addEventPa(EventPa.Builder value) {
                message.list(5).add(value.build());
                return this;
            }

            public Builder setNet(String value) {
                message.set(6, value);
                return this;
            }

            /**
             * Gives copyTo a fresh EventData on each call, like the other builders here.
             */
            public EventData build() {
                return message.copyTo(new EventData());
            }
        }
    }

    public static final class FirstStartData extends t {
        /**
         * os, screen, sim, screensize, time and net are all strings; sim sits in slot 4, which
         * getSimBytes reads.
         */
        private static final Field[] FIELDS = {
                field(1, "common", Kind.MESSAGE, CommonData::new),
                field(2, "os", Kind.STRING),
                field(3, "screen", Kind.STRING),
                field(4, "sim", Kind.STRING),
                field(5, "screensize", Kind.STRING),
                field(6, "time", Kind.STRING),
                field(7, "net", Kind.STRING),
        };

        private FirstStartData() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new FirstStartData());
        }

        public Builder toBuilder() {
            return new Builder(copyTo(new FirstStartData()));
        }

        public static FirstStartData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new FirstStartData(), data);
        }

        /**
         * get(4) returns an Object. An unset sim is null and becomes the bytes of an empty string;
         * otherwise the value is cast to String, which matches setSim storing only strings there.
         */
        public ByteString getSimBytes() {
            Object sim = get(4);
            return ByteString.copyFromUtf8(sim == null ? "" : (String) sim);
        }

        public static final class Builder {
            private final FirstStartData message;

            private Builder(FirstStartData message) {
                this.message = message;
            }

            public Builder setCommon(CommonData.Builder value) {
                message.set(1, value.build());
                return this;
            }

            public Builder clearCommon() {
                message.clear(1);
                return this;
            }

            public Builder setOs(String value) {
                message.set(2, value);
                return this;
            }

            public Builder setScreen(String value) {
                message.set(3, value);
                return this;
            }

            /**
             * Slot 4, the one getSimBytes reads back.
             */
            public Builder setSim(String value) {
                message.set(4, value);
                return this;
            }

            public Builder setScreensize(String value) {
                message.set(5, value);
                return this;
            }

            public Builder setTime(String value) {
                message.set(6, value);
                return this;
            }

            public Builder setNet(String value) {
                message.set(7, value);
                return this;
            }

            /**
             * Returns copyTo's result for a new FirstStartData, as every build here does.
             */
            public FirstStartData build() {
                return message.copyTo(new FirstStartData());
            }
        }
    }

    public static final class StartData extends t {
        /**
         * The smallest kind: header, then time and net in 2 and 3, both strings.
         */
        private static final Field[] FIELDS = {
                field(1, "common", Kind.MESSAGE, CommonData::new),
                field(2, "time", Kind.STRING),
                field(3, "net", Kind.STRING),
        };

        private StartData() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new StartData());
        }

        public Builder toBuilder() {
            return new Builder(copyTo(new StartData()));
        }

        public static StartData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new StartData(), data);
        }

        public static final class Builder {
            private final StartData message;

            private Builder(StartData message) {
                this.message = message;
            }

            /**
             * As in every kind message, the header builder is built at this call and stored in
             * slot 1.
             */
            public Builder setCommon(CommonData.Builder value) {
                message.set(1, value.build());
                return this;
            }

            public Builder clearCommon() {
                message.clear(1);
                return this;
            }

            public Builder setTime(String value) {
                message.set(2, value);
                return this;
            }

            public Builder setNet(String value) {
                message.set(3, value);
                return this;
            }

            public StartData build() {
                return message.copyTo(new StartData());
            }
        }
    }

    public static final class LocationData extends t {
        /**
         * location and source are plain strings in 2 and 3, with time in 4 and net in 5, so any
         * coordinates are carried as text.
         */
        private static final Field[] FIELDS = {
                field(1, "common", Kind.MESSAGE, CommonData::new),
                field(2, "location", Kind.STRING),
                field(3, "source", Kind.STRING),
                field(4, "time", Kind.STRING),
                field(5, "net", Kind.STRING),
        };

        private LocationData() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new LocationData());
        }

        public Builder toBuilder() {
            return new Builder(copyTo(new LocationData()));
        }

        public static LocationData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new LocationData(), data);
        }

        public static final class Builder {
            private final LocationData message;

            private Builder(LocationData message) {
                this.message = message;
            }

            public Builder setCommon(CommonData.Builder value) {
                message.set(1, value.build());
                return this;
            }

            public Builder clearCommon() {
                message.clear(1);
                return this;
            }

            /**
             * Stored unparsed; nothing here checks the string's format.
             */
            public Builder setLocation(String value) {
                message.set(2, value);
                return this;
            }

            public Builder setSource(String value) {
                message.set(3, value);
                return this;
            }

            public Builder setTime(String value) {
                message.set(4, value);
                return this;
            }

            public Builder setNet(String value) {
                message.set(5, value);
                return this;
            }

            public LocationData build() {
                return message.copyTo(new LocationData());
            }
        }
    }

    public static final class EventDurationData extends t {
        /**
         * starttime and endtime are separate strings in 2 and 3. This class holds no computed
         * duration and does not compare the two.
         */
        private static final Field[] FIELDS = {
                field(1, "common", Kind.MESSAGE, CommonData::new),
                field(2, "starttime", Kind.STRING),
                field(3, "endtime", Kind.STRING),
                field(4, "eventid", Kind.STRING),
                field(5, "label", Kind.STRING),
                field(6, "net", Kind.STRING),
        };

        private EventDurationData() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new EventDurationData());
        }

        public Builder toBuilder() {
            return new Builder(copyTo(new EventDurationData()));
        }

        public static EventDurationData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new EventDurationData(), data);
        }

        public static final class Builder {
            private final EventDurationData message;

            private Builder(EventDurationData message) {
                this.message = message;
            }

            public Builder setCommon(CommonData.Builder value) {
                message.set(1, value.build());
                return this;
            }

            public Builder clearCommon() {
                message.clear(1);
                return this;
            }

            public Builder setStarttime(String value) {
                message.set(2, value);
                return this;
            }

            public Builder setEndtime(String value) {
                message.set(3, value);
                return this;
            }

            /**
             * eventid in slot 4 and label in slot 5, both free text.
             */
            public Builder setEventid(String value) {
                message.set(4, value);
                return this;
            }

            public Builder setLabel(String value) {
                message.set(5, value);
                return this;
            }

            public Builder setNet(String value) {
                message.set(6, value);
                return this;
            }

            public EventDurationData build() {
                return message.copyTo(new EventDurationData());
            }
        }
    }

    public static final class BatchData extends t {
        /**
         * The batch carries its own header in slot 1 and a repeated list of BatchPa in slot 2.
         * Each nested kind message can also carry a CommonData, so a header may appear at both
         * levels.
         */
        private static final Field[] FIELDS = {
                field(1, "common", Kind.MESSAGE, CommonData::new),
                field(2, "batchPa", Kind.REPEATED_MESSAGE, BatchPa::new),
        };

        private BatchData() {
        }

        @Override
        protected Field[] fields() {
            return FIELDS;
        }

        public static Builder newBuilder() {
            return new Builder(new BatchData());
        }

        public Builder toBuilder() {
            return new Builder(copyTo(new BatchData()));
        }

        public static BatchData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return parse(new BatchData(), data);
        }

        public static final class BatchPa extends t {
            /**
             * ss and cmd are strings in 1 and 2, and slots 3 to 8 each hold one kind,
             * firstStartData through locationData. The builder sets each slot on its own, so any
             * combination may be filled, and cmd is not checked against the filled slot.
             */
            private static final Field[] FIELDS = {
                    field(1, "ss", Kind.STRING),
                    field(2, "cmd", Kind.STRING),
                    field(3, "firstStartData", Kind.MESSAGE, FirstStartData::new),
                    field(4, "startData", Kind.MESSAGE, StartData::new),
                    field(5, "eventDurationData", Kind.MESSAGE, EventDurationData::new),
                    field(6, "eventData", Kind.MESSAGE, EventData::new),
                    field(7, "exceptionData", Kind.MESSAGE, ExceptionData::new),
                    field(8, "locationData", Kind.MESSAGE, LocationData::new),
            };

            private BatchPa() {
            }

            @Override
            protected Field[] fields() {
                return FIELDS;
            }

            public static Builder newBuilder() {
                return new Builder(new BatchPa());
            }

            public Builder toBuilder() {
                return new Builder(copyTo(new BatchPa()));
            }

            public static BatchPa parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return parse(new BatchPa(), data);
            }

            public static final class Builder {
                private final BatchPa message;

                private Builder(BatchPa message) {
                    this.message = message;
                }

                /**
                 * Slot 1; ss is a string here although the row's session column is an integer, so
                 * the caller converts it.
                 */
                public Builder setSs(String value) {
                    message.set(1, value);
                    return this;
                }

                public Builder setCmd(String value) {
                    message.set(2, value);
                    return this;
                }

                /**
                 * Builds the given kind builder now and stores the result in slot 3. Every kind
                 * setter below does the same, for slots 3 to 8 in FIELDS order.
                 */
                public Builder setFirstStartData(FirstStartData.Builder value) {
                    message.set(3, value.build());
                    return this;
                }

                /**
                 * Each clear method passes the slot number of its matching setter.
                 */
                public Builder clearFirstStartData() {
                    message.clear(3);
                    return this;
                }

                public Builder setStartData(StartData.Builder value) {
                    message.set(4, value.build());
                    return this;
                }

                public Builder clearStartData() {
                    message.clear(4);
                    return this;
                }

                public Builder setEventDurationData(EventDurationData.Builder value) {
                    message.set(5, value.build());
                    return this;
                }

                public Builder clearEventDurationData() {
                    message.clear(5);
                    return this;
                }

                public Builder setEventData(EventData.Builder value) {
                    message.set(6, value.build());
                    return this;
                }

                public Builder clearEventData() {
                    message.clear(6);
                    return this;
                }

                public Builder setExceptionData(ExceptionData.Builder value) {
                    message.set(7, value.build());
                    return this;
                }

                public Builder clearExceptionData() {
                    message.clear(7);
                    return this;
                }

                public Builder setLocationData(LocationData.Builder value) {
                    message.set(8, value.build());
                    return this;
                }

                public Builder clearLocationData() {
                    message.clear(8);
                    return this;
                }

                /**
                 * Gives copyTo a fresh BatchPa as the target on each call.
                 */
                public BatchPa build() {
                    return message.copyTo(new BatchPa());
                }
            }
        }

        public static final class Builder {
            private final BatchData message;

            private Builder(BatchData message) {
                this.message = message;
            }

            public Builder setCommon(CommonData.Builder value) {
                message.set(1, value.build());
                return this;
            }

            public Builder clearCommon() {
                message.clear(1);
                return this;
            }

            /**
             * Builds the item now and adds it through list(2), so each call grows the batch by one
             * item.
             */
            public Builder addBatchPa(BatchPa.Builder value) {
                message.list(2).add(value.build());
                return this;
            }

            /**
             * Reads slot 2 with get, so a builder that never had addBatchPa reports 0. Once items
             * are added, the stored value must be a java.util.List for the cast to hold.
             */
            public int getBatchPaCount() {
                Object list = message.get(2);
                return list == null ? 0 : ((java.util.List<?>) list).size();
            }

            /**
             * Build after the last addBatchPa, since items added later are not part of the
             * returned batch's construction.
             */
            public BatchData build() {
                return message.copyTo(new BatchData());
            }
        }
    }
}
