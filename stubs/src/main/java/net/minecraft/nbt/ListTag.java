// Stand-in for Minecraft's ListTag: an ordered list of tags that all share one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    /** Type id of the elements, 0 while empty. */
    public byte elementType() { return items.isEmpty() ? 0 : items.get(0).m_7060_(); }

    /** The compound at i, or an empty compound when there is none. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    private Tag check(Tag tag) {
        byte t = elementType();
        if (t != 0 && tag.m_7060_() != t)
            throw new IllegalArgumentException("Trying to add tag of type " + tag.m_7060_() + " to list of " + t);
        return tag;
    }

    @Override public Tag get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public Tag set(int i, Tag tag) { return items.size() == 1 ? items.set(i, tag) : items.set(i, check(tag)); }
    @Override public void add(int i, Tag tag) { items.add(i, check(tag)); }
    @Override public Tag remove(int i) { return items.remove(i); }

    @Override public byte m_7060_() { return TAG_LIST; }
    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.items.add(t.m_6426_());
        return copy;
    }
    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(elementType());
        out.writeInt(items.size());
        for (Tag t : items) t.write(out);
    }
}
