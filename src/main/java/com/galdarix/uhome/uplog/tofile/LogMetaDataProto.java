package com.galdarix.uhome.uplog.tofile;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class LogMetaDataProto {
    private LogMetaDataProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface LogMetaDataOrBuilder extends MessageLiteOrBuilder {
        String getTime();

        ByteString getTimeBytes();

        String getSessionId();

        ByteString getSessionIdBytes();

        String getTag();

        ByteString getTagBytes();

        String getLevel();

        ByteString getLevelBytes();

        String getTestMode();

        ByteString getTestModeBytes();

        String getUserId();

        ByteString getUserIdBytes();

        String getLogMessage();

        ByteString getLogMessageBytes();
    }

    public static final class LogMetaData extends GeneratedMessageLite<LogMetaData, LogMetaData.Builder> implements LogMetaDataOrBuilder {
        public static final int TIME_FIELD_NUMBER = 1;
        public static final int SESSIONID_FIELD_NUMBER = 2;
        public static final int TAG_FIELD_NUMBER = 3;
        public static final int LEVEL_FIELD_NUMBER = 4;
        public static final int TESTMODE_FIELD_NUMBER = 5;
        public static final int USERID_FIELD_NUMBER = 6;
        public static final int LOGMESSAGE_FIELD_NUMBER = 7;
        private static final LogMetaDataProto.LogMetaData DEFAULT_INSTANCE = new LogMetaDataProto.LogMetaData();
        private static volatile Parser<LogMetaDataProto.LogMetaData> PARSER;

        static {
            GeneratedMessageLite.registerDefaultInstance(LogMetaDataProto.LogMetaData.class, DEFAULT_INSTANCE);
        }

        private String time_;
        private String sessionId_;
        private String tag_;
        private String level_;
        private String testMode_;
        private String userId_;
        private String logMessage_;

        private LogMetaData() {
            this.time_ = "";
            this.sessionId_ = "";
            this.tag_ = "";
            this.level_ = "";
            this.testMode_ = "";
            this.userId_ = "";
            this.logMessage_ = "";
        }

        public static LogMetaDataProto.LogMetaData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static LogMetaDataProto.LogMetaData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LogMetaDataProto.LogMetaData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LogMetaDataProto.LogMetaData parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LogMetaDataProto.LogMetaData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LogMetaDataProto.LogMetaData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static LogMetaDataProto.LogMetaData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static LogMetaDataProto.LogMetaData parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LogMetaDataProto.LogMetaData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LogMetaDataProto.LogMetaData parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static LogMetaDataProto.LogMetaData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LogMetaDataProto.LogMetaData parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static LogMetaDataProto.LogMetaData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static LogMetaDataProto.LogMetaData.Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static LogMetaDataProto.LogMetaData.Builder newBuilder(LogMetaDataProto.LogMetaData prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static Parser<LogMetaDataProto.LogMetaData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public String getTime() {
            return this.time_;
        }

        public ByteString getTimeBytes() {
            return ByteString.copyFromUtf8(this.time_);
        }

        private void setTime(String value) {
            value.getClass();
            this.time_ = value;
        }

        private void clearTime() {
            this.time_ = getDefaultInstance().getTime();
        }

        private void setTimeBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.time_ = value.toStringUtf8();
        }

        public String getSessionId() {
            return this.sessionId_;
        }

        public ByteString getSessionIdBytes() {
            return ByteString.copyFromUtf8(this.sessionId_);
        }

        private void setSessionId(String value) {
            value.getClass();
            this.sessionId_ = value;
        }

        private void clearSessionId() {
            this.sessionId_ = getDefaultInstance().getSessionId();
        }

        private void setSessionIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.sessionId_ = value.toStringUtf8();
        }

        public String getTag() {
            return this.tag_;
        }

        public ByteString getTagBytes() {
            return ByteString.copyFromUtf8(this.tag_);
        }

        private void setTag(String value) {
            value.getClass();
            this.tag_ = value;
        }

        private void clearTag() {
            this.tag_ = getDefaultInstance().getTag();
        }

        private void setTagBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.tag_ = value.toStringUtf8();
        }

        public String getLevel() {
            return this.level_;
        }

        public ByteString getLevelBytes() {
            return ByteString.copyFromUtf8(this.level_);
        }

        private void setLevel(String value) {
            value.getClass();
            this.level_ = value;
        }

        private void clearLevel() {
            this.level_ = getDefaultInstance().getLevel();
        }

        private void setLevelBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.level_ = value.toStringUtf8();
        }

        public String getTestMode() {
            return this.testMode_;
        }

        public ByteString getTestModeBytes() {
            return ByteString.copyFromUtf8(this.testMode_);
        }

        private void setTestMode(String value) {
            value.getClass();
            this.testMode_ = value;
        }

        private void clearTestMode() {
            this.testMode_ = getDefaultInstance().getTestMode();
        }

        private void setTestModeBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.testMode_ = value.toStringUtf8();
        }

        public String getUserId() {
            return this.userId_;
        }

        public ByteString getUserIdBytes() {
            return ByteString.copyFromUtf8(this.userId_);
        }

        private void setUserId(String value) {
            value.getClass();
            this.userId_ = value;
        }

        private void clearUserId() {
            this.userId_ = getDefaultInstance().getUserId();
        }

        private void setUserIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.userId_ = value.toStringUtf8();
        }

        public String getLogMessage() {
            return this.logMessage_;
        }

        public ByteString getLogMessageBytes() {
            return ByteString.copyFromUtf8(this.logMessage_);
        }

        private void setLogMessage(String value) {
            value.getClass();
            this.logMessage_ = value;
        }

        private void clearLogMessage() {
            this.logMessage_ = getDefaultInstance().getLogMessage();
        }

        private void setLogMessageBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.logMessage_ = value.toStringUtf8();
        }

        @Override
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new LogMetaDataProto.LogMetaData();
                case NEW_BUILDER:
                    return new LogMetaDataProto.LogMetaData.Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"time_", "sessionId_", "tag_", "level_", "testMode_", "userId_", "logMessage_"};
                    String info = "\0\u0007\0\0\u0001\u0007\u0007\0\0\0\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<LogMetaDataProto.LogMetaData> parser = PARSER;
                    if (parser == null) {
                        synchronized (LogMetaDataProto.LogMetaData.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static final class Builder extends GeneratedMessageLite.Builder<LogMetaData, Builder> implements LogMetaDataOrBuilder {
            private Builder() {
                super(LogMetaDataProto.LogMetaData.DEFAULT_INSTANCE);
            }

            public String getTime() {
                return instance.getTime();
            }

            public ByteString getTimeBytes() {
                return instance.getTimeBytes();
            }

            public LogMetaDataProto.LogMetaData.Builder setTime(String value) {
                copyOnWrite();
                instance.setTime(value);
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder setTimeBytes(ByteString value) {
                copyOnWrite();
                instance.setTimeBytes(value);
                return this;
            }

            public String getSessionId() {
                return instance.getSessionId();
            }

            public ByteString getSessionIdBytes() {
                return instance.getSessionIdBytes();
            }

            public LogMetaDataProto.LogMetaData.Builder setSessionId(String value) {
                copyOnWrite();
                instance.setSessionId(value);
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder clearSessionId() {
                copyOnWrite();
                instance.clearSessionId();
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder setSessionIdBytes(ByteString value) {
                copyOnWrite();
                instance.setSessionIdBytes(value);
                return this;
            }

            public String getTag() {
                return instance.getTag();
            }

            public ByteString getTagBytes() {
                return instance.getTagBytes();
            }

            public LogMetaDataProto.LogMetaData.Builder setTag(String value) {
                copyOnWrite();
                instance.setTag(value);
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder clearTag() {
                copyOnWrite();
                instance.clearTag();
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder setTagBytes(ByteString value) {
                copyOnWrite();
                instance.setTagBytes(value);
                return this;
            }

            public String getLevel() {
                return instance.getLevel();
            }

            public ByteString getLevelBytes() {
                return instance.getLevelBytes();
            }

            public LogMetaDataProto.LogMetaData.Builder setLevel(String value) {
                copyOnWrite();
                instance.setLevel(value);
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder clearLevel() {
                copyOnWrite();
                instance.clearLevel();
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder setLevelBytes(ByteString value) {
                copyOnWrite();
                instance.setLevelBytes(value);
                return this;
            }

            public String getTestMode() {
                return instance.getTestMode();
            }

            public ByteString getTestModeBytes() {
                return instance.getTestModeBytes();
            }

            public LogMetaDataProto.LogMetaData.Builder setTestMode(String value) {
                copyOnWrite();
                instance.setTestMode(value);
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder clearTestMode() {
                copyOnWrite();
                instance.clearTestMode();
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder setTestModeBytes(ByteString value) {
                copyOnWrite();
                instance.setTestModeBytes(value);
                return this;
            }

            public String getUserId() {
                return instance.getUserId();
            }

            public ByteString getUserIdBytes() {
                return instance.getUserIdBytes();
            }

            public LogMetaDataProto.LogMetaData.Builder setUserId(String value) {
                copyOnWrite();
                instance.setUserId(value);
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder clearUserId() {
                copyOnWrite();
                instance.clearUserId();
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder setUserIdBytes(ByteString value) {
                copyOnWrite();
                instance.setUserIdBytes(value);
                return this;
            }

            public String getLogMessage() {
                return instance.getLogMessage();
            }

            public ByteString getLogMessageBytes() {
                return instance.getLogMessageBytes();
            }

            public LogMetaDataProto.LogMetaData.Builder setLogMessage(String value) {
                copyOnWrite();
                instance.setLogMessage(value);
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder clearLogMessage() {
                copyOnWrite();
                instance.clearLogMessage();
                return this;
            }

            public LogMetaDataProto.LogMetaData.Builder setLogMessageBytes(ByteString value) {
                copyOnWrite();
                instance.setLogMessageBytes(value);
                return this;
            }
        }
    }
}
