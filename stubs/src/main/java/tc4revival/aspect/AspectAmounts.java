// Stand-in for the Thaumcraft revival mod's AspectAmounts: an ordered, mutable map of aspect to amount.
package tc4revival.aspect;

import java.util.*;

public final class AspectAmounts {
    private final LinkedHashMap<Aspect, Integer> amounts = new LinkedHashMap<>();

    /** Adds a positive amount; null aspects and amounts of 0 or less are ignored. */
    public AspectAmounts add(Aspect aspect, int amount) {
        if (aspect != null && amount > 0) amounts.merge(aspect, amount, Math::addExact);
        return this;
    }

    /** Removes up to amount; an aspect that reaches 0 leaves the map. */
    public AspectAmounts remove(Aspect aspect, int amount) {
        int left = amount(aspect) - Math.max(0, amount);
        if (left > 0) amounts.put(aspect, left); else amounts.remove(aspect);
        return this;
    }

    public int amount(Aspect aspect) { return aspect == null ? 0 : amounts.getOrDefault(aspect, 0); }
    public long total() { return amounts.values().stream().mapToLong(Integer::longValue).sum(); }
    public boolean isEmpty() { return amounts.isEmpty(); }
    public int size() { return amounts.size(); }
    public List<Aspect> aspects() { return new ArrayList<>(amounts.keySet()); }
    public Map<Aspect, Integer> view() { return Collections.unmodifiableMap(amounts); }

    public AspectAmounts copy() {
        AspectAmounts copy = new AspectAmounts();
        copy.amounts.putAll(amounts);
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof AspectAmounts a && a.amounts.equals(amounts); }
    @Override public int hashCode() { return amounts.hashCode(); }
    @Override public String toString() { return amounts.toString(); }
}
