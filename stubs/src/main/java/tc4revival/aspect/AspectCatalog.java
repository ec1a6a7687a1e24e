// Stand-in for the Thaumcraft revival mod's AspectCatalog: the known aspects, how they combine and break down.
package tc4revival.aspect;

import java.util.*;

public final class AspectCatalog {
    /** How compounds are broken down: SUM counts every unit once for each primal under it. */
    public enum Reduction { SUM }

    private final Map<String, Aspect> byTag = new LinkedHashMap<>();

    /** Registers an aspect made of the given (already registered) components; none for a primal. */
    public Aspect register(String tag, int color, String... components) {
        List<Aspect> parts = new ArrayList<>();
        for (String c : components) parts.add(find(c).orElseThrow(() -> new IllegalArgumentException("Unknown aspect " + c)));
        Aspect aspect = new Aspect(tag, color, List.copyOf(parts));
        if (byTag.putIfAbsent(tag, aspect) != null) throw new IllegalArgumentException("Duplicate aspect " + tag);
        return aspect;
    }

    public Optional<Aspect> find(String tag) { return Optional.ofNullable(tag == null ? null : byTag.get(tag)); }
    public Collection<Aspect> all() { return Collections.unmodifiableCollection(byTag.values()); }
    public List<Aspect> primals() { return byTag.values().stream().filter(Aspect::primal).toList(); }

    /** The compound made of exactly these two aspects, in either order. */
    public Optional<Aspect> combine(Aspect a, Aspect b) {
        if (a == null || b == null) return Optional.empty();
        return byTag.values().stream().filter(c -> c.components().size() == 2
                && (c.components().get(0) == a && c.components().get(1) == b || c.components().get(0) == b && c.components().get(1) == a)).findFirst();
    }

    public AspectAmounts toPrimals(AspectAmounts amounts, Reduction reduction) {
        AspectAmounts out = new AspectAmounts();
        amounts.view().forEach((aspect, n) -> reduce(aspect, n, out));
        return out;
    }

    private static void reduce(Aspect aspect, int amount, AspectAmounts out) {
        if (aspect.primal()) out.add(aspect, amount);
        else for (Aspect part : aspect.components()) reduce(part, amount, out);
    }
}
