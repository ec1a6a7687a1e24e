// Stand-in for Minecraft's NonNullList: a list that refuses nulls.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Keeps its items in an ArrayList; set and add throw NullPointerException on null.
 */
public class NonNullList<E> extends AbstractList<E> {
    private final List<E> items = new ArrayList<>();

    public static <E> NonNullList<E> m_122779_() { return new NonNullList<>(); }

    @Override public E get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public E set(int i, E e) { return items.set(i, Objects.requireNonNull(e)); }
    @Override public void add(int i, E e) { items.add(i, Objects.requireNonNull(e)); }
    @Override public E remove(int i) { return items.remove(i); }
}
