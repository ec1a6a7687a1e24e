// Stand-in for Minecraft's CompoundTag: a plain keyed NBT compound with typed getters and putters.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here for m_128431_, write and toString, whereas Minecraft's
     * compound uses a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    // put: the previous tag under the key is replaced
    @Nullable public Tag m_128365_(String key, Tag tag) { return tags.put(key, java.util.Objects.requireNonNull(tag)); }
    public void m_128344_(String key, byte v) { put(key, TAG_BYTE, v); }
    public void m_128376_(String key, short v) { put(key, TAG_SHORT, v); }
    public void m_128405_(String key, int v) { put(key, TAG_INT, v); }
    public void m_128356_(String key, long v) { put(key, TAG_LONG, v); }
    public void m_128379_(String key, boolean v) { put(key, TAG_BYTE, (byte) (v ? 1 : 0)); }
    public void m_128359_(String key, String v) { put(key, TAG_STRING, v); }
    public void m_128385_(String key, int[] v) { put(key, TAG_INT_ARRAY, v); }
    public void m_128388_(String key, long[] v) { put(key, TAG_LONG_ARRAY, v); }
    public void m_128428_(String key, List<Long> v) { m_128388_(key, v.stream().mapToLong(Long::longValue).toArray()); }
    /** A UUID is kept as an int[4], most significant int first. */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }
    private void put(String key, byte type, Object v) { tags.put(key, new ValueTag(type, v)); }

    @Nullable public Tag m_128423_(String key) { return tags.get(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** Whether the key holds a tag of that type id; 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.m_7060_() == type || type == TAG_ANY_NUMERIC && t.m_7060_() <= TAG_DOUBLE);
    }
    public boolean m_128456_() { return tags.isEmpty(); }
    public void m_128473_(String key) { tags.remove(key); }

    // Numeric getters read any numeric tag and answer 0 for anything else.
    private Number number(String key) { return tags.get(key) instanceof ValueTag v && v.value() instanceof Number n ? n : 0; }
    public byte m_128445_(String key) { return number(key).byteValue(); }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public String m_128461_(String key) { return m_128425_(key, TAG_STRING) ? (String) ((ValueTag) tags.get(key)).value() : ""; }
    public int[] m_128465_(String key) { return array(key, TAG_INT_ARRAY, new int[0]); }
    public long[] m_128467_(String key) { return array(key, TAG_LONG_ARRAY, new long[0]); }
    @SuppressWarnings("unchecked")
    private <A> A array(String key, byte type, A empty) { return m_128425_(key, type) ? (A) ((ValueTag) tags.get(key)).value() : empty; }
    /** The live child compound, or a new detached empty one. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** The live list when its elements have the given type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag();
    }
    public boolean m_128403_(String key) { return m_128425_(key, TAG_INT_ARRAY) && m_128465_(key).length == 4; }
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override public byte m_7060_() { return TAG_COMPOUND; }
    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }
    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Keys print bare here, whereas Minecraft's SNBT quotes and escapes any key with characters
     * outside letters, digits and _ - . +.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
