// Stand-in for Minecraft's number, string and array NBT tags, as one class holding a Number, String or primitive array.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public final class ValueTag implements Tag {
    private final byte type;
    private final Object value;

    ValueTag(byte type, Object value) { this.type = type; this.value = Objects.requireNonNull(value); }

    /** Number for types 1-6, String for 8, the live byte[]/int[]/long[] for 7/11/12. */
    public Object value() { return value; }
    @Override public byte m_7060_() { return type; }
    @Override public Tag m_6426_() {
        Object v = value instanceof byte[] b ? b.clone() : value instanceof int[] i ? i.clone() : value instanceof long[] l ? l.clone() : value;
        return v == value ? this : new ValueTag(type, v);
    }

    @Override public void write(DataOutput out) throws IOException {
        switch (type) {
            case TAG_BYTE -> out.writeByte((Byte) value);
            case TAG_SHORT -> out.writeShort((Short) value);
            case TAG_INT -> out.writeInt((Integer) value);
            case TAG_LONG -> out.writeLong((Long) value);
            case TAG_FLOAT -> out.writeFloat((Float) value);
            case TAG_DOUBLE -> out.writeDouble((Double) value);
            case TAG_STRING -> out.writeUTF((String) value);
            case TAG_BYTE_ARRAY -> { out.writeInt(((byte[]) value).length); out.write((byte[]) value); }
            case TAG_INT_ARRAY -> { out.writeInt(((int[]) value).length); for (int v : (int[]) value) out.writeInt(v); }
            default -> { out.writeInt(((long[]) value).length); for (long v : (long[]) value) out.writeLong(v); }
        }
    }

    /**
     * Floats and doubles compare with boxed equals here, so NaN equals NaN and 0.0 differs from
     * -0.0, whereas Minecraft's float and double tags compare with ==.
     */
    @Override public boolean equals(Object o) { return o instanceof ValueTag t && t.type == type && Objects.deepEquals(t.value, value); }
    @Override public int hashCode() { return Arrays.deepHashCode(new Object[] {value}) * 31 + type; }
    /**
     * Arrays print as [1, 2, 3] and strings are quoted without escaping here, whereas Minecraft's
     * SNBT writes typed arrays such as [I;1,2,3] and escapes quotes.
     */
    @Override public String toString() {
        if (value instanceof String s) return '"' + s + '"';
        String s = Arrays.deepToString(new Object[] {value});
        return s.substring(1, s.length() - 1) + switch (type) { case TAG_BYTE -> "b"; case TAG_SHORT -> "s"; case TAG_LONG -> "L"; case TAG_FLOAT -> "f"; case TAG_DOUBLE -> "d"; default -> ""; };
    }
}
