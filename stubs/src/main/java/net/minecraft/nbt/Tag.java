// Stand-in for Minecraft's NBT Tag: the common face of the tag types, with a simple binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6, TAG_BYTE_ARRAY = 7,
        TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11, TAG_LONG_ARRAY = 12, TAG_ANY_NUMERIC = 99;

    /** Type id. */
    byte m_7060_();
    /** Deep copy. */
    Tag m_6426_();
    /** The payload (no type id, no name). */
    void write(DataOutput out) throws IOException;

    /**
     * No size or depth limit is kept here, whereas Minecraft's reader counts bytes and nesting
     * through NbtAccounter and fails past its limits.
     */
    static Tag read(byte type, DataInput in) throws IOException {
        return switch (type) {
            case TAG_BYTE -> new ValueTag(type, in.readByte());
            case TAG_SHORT -> new ValueTag(type, in.readShort());
            case TAG_INT -> new ValueTag(type, in.readInt());
            case TAG_LONG -> new ValueTag(type, in.readLong());
            case TAG_FLOAT -> new ValueTag(type, in.readFloat());
            case TAG_DOUBLE -> new ValueTag(type, in.readDouble());
            case TAG_STRING -> new ValueTag(type, in.readUTF());
            case TAG_BYTE_ARRAY -> { byte[] a = new byte[in.readInt()]; in.readFully(a); yield new ValueTag(type, a); }
            case TAG_INT_ARRAY -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield new ValueTag(type, a); }
            case TAG_LONG_ARRAY -> { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); yield new ValueTag(type, a); }
            case TAG_LIST -> {
                ListTag list = new ListTag();
                byte element = in.readByte();
                for (int i = in.readInt(); i > 0; i--) list.add(read(element, in));
                yield list;
            }
            case TAG_COMPOUND -> {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) { String key = in.readUTF(); tag.m_128365_(key, read(t, in)); }
                yield tag;
            }
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
