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
  private LogMetaDataProto() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }
  public interface LogMetaDataOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string time = 1;</code>
     * @return The time.
     */
    String getTime();
    /**
     * <code>string time = 1;</code>
     * @return The bytes for time.
     */
    ByteString
        getTimeBytes();

    /**
     * <code>string sessionId = 2;</code>
     * @return The sessionId.
     */
    String getSessionId();
    /**
     * <code>string sessionId = 2;</code>
     * @return The bytes for sessionId.
     */
    ByteString
        getSessionIdBytes();

    /**
     * <code>string tag = 3;</code>
     * @return The tag.
     */
    String getTag();
    /**
     * <code>string tag = 3;</code>
     * @return The bytes for tag.
     */
    ByteString
        getTagBytes();

    /**
     * <code>string level = 4;</code>
     * @return The level.
     */
    String getLevel();
    /**
     * <code>string level = 4;</code>
     * @return The bytes for level.
     */
    ByteString
        getLevelBytes();

    /**
     * <code>string testMode = 5;</code>
     * @return The testMode.
     */
    String getTestMode();
    /**
     * <code>string testMode = 5;</code>
     * @return The bytes for testMode.
     */
    ByteString
        getTestModeBytes();

    /**
     * <code>string userId = 6;</code>
     * @return The userId.
     */
    String getUserId();
    /**
     * <code>string userId = 6;</code>
     * @return The bytes for userId.
     */
    ByteString
        getUserIdBytes();

    /**
     * <code>string logMessage = 7;</code>
     * @return The logMessage.
     */
    String getLogMessage();
    /**
     * <code>string logMessage = 7;</code>
     * @return The bytes for logMessage.
     */
    ByteString
        getLogMessageBytes();
  }
  public  static final class LogMetaData extends
      GeneratedMessageLite<
          LogMetaData, LogMetaData.Builder> implements
      LogMetaDataOrBuilder {
    private LogMetaData() {
      time_ = "";
      sessionId_ = "";
      tag_ = "";
      level_ = "";
      testMode_ = "";
      userId_ = "";
      logMessage_ = "";
    }
    public static final int TIME_FIELD_NUMBER = 1;
    private String time_;
    /**
     * <code>string time = 1;</code>
     * @return The time.
     */
    public String getTime() {
      return time_;
    }
    /**
     * <code>string time = 1;</code>
     * @return The bytes for time.
     */
    public ByteString
        getTimeBytes() {
      return ByteString.copyFromUtf8(time_);
    }
    /**
     * <code>string time = 1;</code>
     * @param value The time to set.
     */
    private void setTime(
        String value) {
      value.getClass();
  
      time_ = value;
    }
    /**
     * <code>string time = 1;</code>
     */
    private void clearTime() {
      time_ = getDefaultInstance().getTime();
    }
    /**
     * <code>string time = 1;</code>
     * @param value The bytes for time to set.
     */
    private void setTimeBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      time_ = value.toStringUtf8();
    }

    public static final int SESSIONID_FIELD_NUMBER = 2;
    private String sessionId_;
    /**
     * <code>string sessionId = 2;</code>
     * @return The sessionId.
     */
    public String getSessionId() {
      return sessionId_;
    }
    /**
     * <code>string sessionId = 2;</code>
     * @return The bytes for sessionId.
     */
    public ByteString
        getSessionIdBytes() {
      return ByteString.copyFromUtf8(sessionId_);
    }
    /**
     * <code>string sessionId = 2;</code>
     * @param value The sessionId to set.
     */
    private void setSessionId(
        String value) {
      value.getClass();
  
      sessionId_ = value;
    }
    /**
     * <code>string sessionId = 2;</code>
     */
    private void clearSessionId() {
      sessionId_ = getDefaultInstance().getSessionId();
    }
    /**
     * <code>string sessionId = 2;</code>
     * @param value The bytes for sessionId to set.
     */
    private void setSessionIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      sessionId_ = value.toStringUtf8();
    }

    public static final int TAG_FIELD_NUMBER = 3;
    private String tag_;
    /**
     * <code>string tag = 3;</code>
     * @return The tag.
     */
    public String getTag() {
      return tag_;
    }
    /**
     * <code>string tag = 3;</code>
     * @return The bytes for tag.
     */
    public ByteString
        getTagBytes() {
      return ByteString.copyFromUtf8(tag_);
    }
    /**
     * <code>string tag = 3;</code>
     * @param value The tag to set.
     */
    private void setTag(
        String value) {
      value.getClass();
  
      tag_ = value;
    }
    /**
     * <code>string tag = 3;</code>
     */
    private void clearTag() {
      tag_ = getDefaultInstance().getTag();
    }
    /**
     * <code>string tag = 3;</code>
     * @param value The bytes for tag to set.
     */
    private void setTagBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      tag_ = value.toStringUtf8();
    }

    public static final int LEVEL_FIELD_NUMBER = 4;
    private String level_;
    /**
     * <code>string level = 4;</code>
     * @return The level.
     */
    public String getLevel() {
      return level_;
    }
    /**
     * <code>string level = 4;</code>
     * @return The bytes for level.
     */
    public ByteString
        getLevelBytes() {
      return ByteString.copyFromUtf8(level_);
    }
    /**
     * <code>string level = 4;</code>
     * @param value The level to set.
     */
    private void setLevel(
        String value) {
      value.getClass();
  
      level_ = value;
    }
    /**
     * <code>string level = 4;</code>
     */
    private void clearLevel() {
      level_ = getDefaultInstance().getLevel();
    }
    /**
     * <code>string level = 4;</code>
     * @param value The bytes for level to set.
     */
    private void setLevelBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      level_ = value.toStringUtf8();
    }

    public static final int TESTMODE_FIELD_NUMBER = 5;
    private String testMode_;
    /**
     * <code>string testMode = 5;</code>
     * @return The testMode.
     */
    public String getTestMode() {
      return testMode_;
    }
    /**
     * <code>string testMode = 5;</code>
     * @return The bytes for testMode.
     */
    public ByteString
        getTestModeBytes() {
      return ByteString.copyFromUtf8(testMode_);
    }
    /**
     * <code>string testMode = 5;</code>
     * @param value The testMode to set.
     */
    private void setTestMode(
        String value) {
      value.getClass();
  
      testMode_ = value;
    }
    /**
     * <code>string testMode = 5;</code>
     */
    private void clearTestMode() {
      testMode_ = getDefaultInstance().getTestMode();
    }
    /**
     * <code>string testMode = 5;</code>
     * @param value The bytes for testMode to set.
     */
    private void setTestModeBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      testMode_ = value.toStringUtf8();
    }

    public static final int USERID_FIELD_NUMBER = 6;
    private String userId_;
    /**
     * <code>string userId = 6;</code>
     * @return The userId.
     */
    public String getUserId() {
      return userId_;
    }
    /**
     * <code>string userId = 6;</code>
     * @return The bytes for userId.
     */
    public ByteString
        getUserIdBytes() {
      return ByteString.copyFromUtf8(userId_);
    }
    /**
     * <code>string userId = 6;</code>
     * @param value The userId to set.
     */
    private void setUserId(
        String value) {
      value.getClass();
  
      userId_ = value;
    }
    /**
     * <code>string userId = 6;</code>
     */
    private void clearUserId() {
      userId_ = getDefaultInstance().getUserId();
    }
    /**
     * <code>string userId = 6;</code>
     * @param value The bytes for userId to set.
     */
    private void setUserIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      userId_ = value.toStringUtf8();
    }

    public static final int LOGMESSAGE_FIELD_NUMBER = 7;
    private String logMessage_;
    /**
     * <code>string logMessage = 7;</code>
     * @return The logMessage.
     */
    public String getLogMessage() {
      return logMessage_;
    }
    /**
     * <code>string logMessage = 7;</code>
     * @return The bytes for logMessage.
     */
    public ByteString
        getLogMessageBytes() {
      return ByteString.copyFromUtf8(logMessage_);
    }
    /**
     * <code>string logMessage = 7;</code>
     * @param value The logMessage to set.
     */
    private void setLogMessage(
        String value) {
      value.getClass();
  
      logMessage_ = value;
    }
    /**
     * <code>string logMessage = 7;</code>
     */
    private void clearLogMessage() {
      logMessage_ = getDefaultInstance().getLogMessage();
    }
    /**
     * <code>string logMessage = 7;</code>
     * @param value The bytes for logMessage to set.
     */
    private void setLogMessageBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      logMessage_ = value.toStringUtf8();
    }

    public static LogMetaData parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static LogMetaData parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LogMetaData parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static LogMetaData parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LogMetaData parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static LogMetaData parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LogMetaData parseFrom(InputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static LogMetaData parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LogMetaData parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static LogMetaData parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LogMetaData parseFrom(
        CodedInputStream input)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static LogMetaData parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(LogMetaData prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          LogMetaData, Builder>
        implements
        LogMetaDataOrBuilder {
      // Construct using LogMetaDataProto.LogMetaData.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string time = 1;</code>
       * @return The time.
       */
      public String getTime() {
        return instance.getTime();
      }
      /**
       * <code>string time = 1;</code>
       * @return The bytes for time.
       */
      public ByteString
          getTimeBytes() {
        return instance.getTimeBytes();
      }
      /**
       * <code>string time = 1;</code>
       * @param value The time to set.
       * @return This builder for chaining.
       */
      public Builder setTime(
          String value) {
        copyOnWrite();
        instance.setTime(value);
        return this;
      }
      /**
       * <code>string time = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearTime() {
        copyOnWrite();
        instance.clearTime();
        return this;
      }
      /**
       * <code>string time = 1;</code>
       * @param value The bytes for time to set.
       * @return This builder for chaining.
       */
      public Builder setTimeBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTimeBytes(value);
        return this;
      }

      /**
       * <code>string sessionId = 2;</code>
       * @return The sessionId.
       */
      public String getSessionId() {
        return instance.getSessionId();
      }
      /**
       * <code>string sessionId = 2;</code>
       * @return The bytes for sessionId.
       */
      public ByteString
          getSessionIdBytes() {
        return instance.getSessionIdBytes();
      }
      /**
       * <code>string sessionId = 2;</code>
       * @param value The sessionId to set.
       * @return This builder for chaining.
       */
      public Builder setSessionId(
          String value) {
        copyOnWrite();
        instance.setSessionId(value);
        return this;
      }
      /**
       * <code>string sessionId = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearSessionId() {
        copyOnWrite();
        instance.clearSessionId();
        return this;
      }
      /**
       * <code>string sessionId = 2;</code>
       * @param value The bytes for sessionId to set.
       * @return This builder for chaining.
       */
      public Builder setSessionIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setSessionIdBytes(value);
        return this;
      }

      /**
       * <code>string tag = 3;</code>
       * @return The tag.
       */
      public String getTag() {
        return instance.getTag();
      }
      /**
       * <code>string tag = 3;</code>
       * @return The bytes for tag.
       */
      public ByteString
          getTagBytes() {
        return instance.getTagBytes();
      }
      /**
       * <code>string tag = 3;</code>
       * @param value The tag to set.
       * @return This builder for chaining.
       */
      public Builder setTag(
          String value) {
        copyOnWrite();
        instance.setTag(value);
        return this;
      }
      /**
       * <code>string tag = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearTag() {
        copyOnWrite();
        instance.clearTag();
        return this;
      }
      /**
       * <code>string tag = 3;</code>
       * @param value The bytes for tag to set.
       * @return This builder for chaining.
       */
      public Builder setTagBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTagBytes(value);
        return this;
      }

      /**
       * <code>string level = 4;</code>
       * @return The level.
       */
      public String getLevel() {
        return instance.getLevel();
      }
      /**
       * <code>string level = 4;</code>
       * @return The bytes for level.
       */
      public ByteString
          getLevelBytes() {
        return instance.getLevelBytes();
      }
      /**
       * <code>string level = 4;</code>
       * @param value The level to set.
       * @return This builder for chaining.
       */
      public Builder setLevel(
          String value) {
        copyOnWrite();
        instance.setLevel(value);
        return this;
      }
      /**
       * <code>string level = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearLevel() {
        copyOnWrite();
        instance.clearLevel();
        return this;
      }
      /**
       * <code>string level = 4;</code>
       * @param value The bytes for level to set.
       * @return This builder for chaining.
       */
      public Builder setLevelBytes(
          ByteString value) {
        copyOnWrite();
        instance.setLevelBytes(value);
        return this;
      }

      /**
       * <code>string testMode = 5;</code>
       * @return The testMode.
       */
      public String getTestMode() {
        return instance.getTestMode();
      }
      /**
       * <code>string testMode = 5;</code>
       * @return The bytes for testMode.
       */
      public ByteString
          getTestModeBytes() {
        return instance.getTestModeBytes();
      }
      /**
       * <code>string testMode = 5;</code>
       * @param value The testMode to set.
       * @return This builder for chaining.
       */
      public Builder setTestMode(
          String value) {
        copyOnWrite();
        instance.setTestMode(value);
        return this;
      }
      /**
       * <code>string testMode = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearTestMode() {
        copyOnWrite();
        instance.clearTestMode();
        return this;
      }
      /**
       * <code>string testMode = 5;</code>
       * @param value The bytes for testMode to set.
       * @return This builder for chaining.
       */
      public Builder setTestModeBytes(
          ByteString value) {
        copyOnWrite();
        instance.setTestModeBytes(value);
        return this;
      }

      /**
       * <code>string userId = 6;</code>
       * @return The userId.
       */
      public String getUserId() {
        return instance.getUserId();
      }
      /**
       * <code>string userId = 6;</code>
       * @return The bytes for userId.
       */
      public ByteString
          getUserIdBytes() {
        return instance.getUserIdBytes();
      }
      /**
       * <code>string userId = 6;</code>
       * @param value The userId to set.
       * @return This builder for chaining.
       */
      public Builder setUserId(
          String value) {
        copyOnWrite();
        instance.setUserId(value);
        return this;
      }
      /**
       * <code>string userId = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearUserId() {
        copyOnWrite();
        instance.clearUserId();
        return this;
      }
      /**
       * <code>string userId = 6;</code>
       * @param value The bytes for userId to set.
       * @return This builder for chaining.
       */
      public Builder setUserIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setUserIdBytes(value);
        return this;
      }

      /**
       * <code>string logMessage = 7;</code>
       * @return The logMessage.
       */
      public String getLogMessage() {
        return instance.getLogMessage();
      }
      /**
       * <code>string logMessage = 7;</code>
       * @return The bytes for logMessage.
       */
      public ByteString
          getLogMessageBytes() {
        return instance.getLogMessageBytes();
      }
      /**
       * <code>string logMessage = 7;</code>
       * @param value The logMessage to set.
       * @return This builder for chaining.
       */
      public Builder setLogMessage(
          String value) {
        copyOnWrite();
        instance.setLogMessage(value);
        return this;
      }
      /**
       * <code>string logMessage = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearLogMessage() {
        copyOnWrite();
        instance.clearLogMessage();
        return this;
      }
      /**
       * <code>string logMessage = 7;</code>
       * @param value The bytes for logMessage to set.
       * @return This builder for chaining.
       */
      public Builder setLogMessageBytes(
          ByteString value) {
        copyOnWrite();
        instance.setLogMessageBytes(value);
        return this;
      }
    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new LogMetaData();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "time_",
              "sessionId_",
              "tag_",
              "level_",
              "testMode_",
              "userId_",
              "logMessage_",
            };
            String info =
                "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208" +
                "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<LogMetaData> parser = PARSER;
          if (parser == null) {
            synchronized (LogMetaData.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<LogMetaData>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    private static final LogMetaData DEFAULT_INSTANCE;
    static {
      LogMetaData defaultInstance = new LogMetaData();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        LogMetaData.class, defaultInstance);
    }

    public static LogMetaData getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<LogMetaData> PARSER;

    public static com.google.protobuf.Parser<LogMetaData> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
