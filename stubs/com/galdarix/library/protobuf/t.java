// Stand-in for com.galdarix.library.protobuf, the protobuf-lite runtime that the uAnalytics SDK
// carries repackaged and obfuscated (t is its message base); it is not served under this name.
// A message keeps its field values by field number; each message class lists its fields. Bytes
// use the protobuf wire format through protobuf-javalite's CodedOutputStream/CodedInputStream.
package com.galdarix.library.protobuf;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Supplier;

public abstract class t {

    /** Field kinds the SDK's messages use. */
    protected enum Kind { STRING, INT32, INT64, MESSAGE, REPEATED_MESSAGE, STRING_MAP }

    protected static final class Field {
        final int number;
        final String name;
        final Kind kind;
        final Supplier<? extends t> type;

        private Field(int number, String name, Kind kind, Supplier<? extends t> type) {
            this.number = number;
            this.name = name;
            this.kind = kind;
            this.type = type;
        }
    }

    protected static Field field(int number, String name, Kind kind) {
        return new Field(number, name, kind, null);
    }

    protected static Field field(int number, String name, Kind kind, Supplier<? extends t> type) {
        return new Field(number, name, kind, type);
    }

    private final Map<Integer, Object> values = new TreeMap<>();

    protected abstract Field[] fields();

    protected final Object get(int number) {
        return values.get(number);
    }

    /** Like the generated setters, a null value is refused. */
    protected final void set(int number, Object value) {
        values.put(number, Objects.requireNonNull(value));
    }

    protected final void clear(int number) {
        values.remove(number);
    }

    @SuppressWarnings("unchecked")
    protected final <E> List<E> list(int number) {
        return (List<E>) values.computeIfAbsent(number, n -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    protected final Map<String, String> map(int number) {
        return (Map<String, String>) values.computeIfAbsent(number, n -> new LinkedHashMap<>());
    }

    /** Copies this message's values into target (lists and maps are copied, messages shared). */
    @SuppressWarnings("unchecked")
    protected final <M extends t> M copyTo(M target) {
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof List) {
                v = new ArrayList<>((List<Object>) v);
            } else if (v instanceof Map) {
                v = new LinkedHashMap<>((Map<String, String>) v);
            }
            ((t) target).values.put(e.getKey(), v);
        }
        return target;
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            for (Field f : fields()) {
                Object v = values.get(f.number);
                if (v == null) {
                    continue;
                }
                switch (f.kind) {
                    case STRING:
                        out.writeString(f.number, (String) v);
                        break;
                    case INT32:
                        out.writeInt32(f.number, (Integer) v);
                        break;
                    case INT64:
                        out.writeInt64(f.number, (Long) v);
                        break;
                    case MESSAGE:
                        out.writeByteArray(f.number, ((t) v).toByteArray());
                        break;
                    case REPEATED_MESSAGE:
                        for (Object m : (List<?>) v) {
                            out.writeByteArray(f.number, ((t) m).toByteArray());
                        }
                        break;
                    case STRING_MAP:
                        for (Map.Entry<?, ?> entry : ((Map<?, ?>) v).entrySet()) {
                            ByteArrayOutputStream entryBytes = new ByteArrayOutputStream();
                            CodedOutputStream entryOut = CodedOutputStream.newInstance(entryBytes);
                            entryOut.writeString(1, (String) entry.getKey());
                            entryOut.writeString(2, (String) entry.getValue());
                            entryOut.flush();
                            out.writeByteArray(f.number, entryBytes.toByteArray());
                        }
                        break;
                    default:
                        break;
                }
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Serializing to a byte array threw an IOException", e);
        }
    }

    protected static <M extends t> M parse(M message, byte[] data) throws InvalidProtocolBufferException {
        try {
            CodedInputStream in = CodedInputStream.newInstance(data);
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                Field f = ((t) message).fieldOf(tag >>> 3);
                if (f == null) {
                    // Protobuf-lite keeps unknown fields and writes them back in toByteArray();
                    // here they are skipped and lost. A parse and re-serialize round trip
                    // therefore drops any field that fields() does not list.
                    in.skipField(tag);
                    continue;
                }
                switch (f.kind) {
                    case STRING:
                        message.set(f.number, in.readString());
                        break;
                    case INT32:
                        message.set(f.number, in.readInt32());
                        break;
                    case INT64:
                        message.set(f.number, in.readInt64());
                        break;
                    case MESSAGE:
                        message.set(f.number, parse(f.type.get(), in.readByteArray()));
                        break;
                    case REPEATED_MESSAGE:
                        message.list(f.number).add(parse(f.type.get(), in.readByteArray()));
                        break;
                    case STRING_MAP:
                        CodedInputStream entry = CodedInputStream.newInstance(in.readByteArray());
                        String key = "";
                        String value = "";
                        for (int tg = entry.readTag(); tg != 0; tg = entry.readTag()) {
                            if ((tg >>> 3) == 1) {
                                key = entry.readString();
                            } else if ((tg >>> 3) == 2) {
                                value = entry.readString();
                            } else {
                                entry.skipField(tg);
                            }
                        }
                        message.map(f.number).put(key, value);
                        break;
                    default:
                        break;
                }
            }
            return message;
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
    }

    private Field fieldOf(int number) {
        for (Field f : fields()) {
            if (f.number == number) {
                return f;
            }
        }
        return null;
    }

    /** Text form, one "name: value" line per field, nested messages in braces. */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendText(builder, "");
        return builder.toString();
    }

    private void appendText(StringBuilder builder, String indent) {
        for (Field f : fields()) {
            Object v = values.get(f.number);
            if (v == null) {
                continue;
            }
            if (f.kind == Kind.MESSAGE || f.kind == Kind.REPEATED_MESSAGE) {
                List<?> messages = f.kind == Kind.MESSAGE ? java.util.Collections.singletonList(v) : (List<?>) v;
                for (Object m : messages) {
                    builder.append(indent).append(f.name).append(" {\n");
                    ((t) m).appendText(builder, indent + "  ");
                    builder.append(indent).append("}\n");
                }
            } else if (f.kind == Kind.STRING_MAP) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    builder.append(indent).append(f.name).append(" {\n")
                            .append(indent).append("  key: \"").append(e.getKey()).append("\"\n")
                            .append(indent).append("  value: \"").append(e.getValue()).append("\"\n")
                            .append(indent).append("}\n");
                }
            } else if (f.kind == Kind.STRING) {
                builder.append(indent).append(f.name).append(": \"").append(v).append("\"\n");
            } else {
                builder.append(indent).append(f.name).append(": ").append(v).append('\n');
            }
        }
    }
}
