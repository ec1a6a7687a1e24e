// Stand-in for Thaumcraft API's Aspect: the API-side handle of a revival aspect.
package thaumcraft.api.aspects;

public final class Aspect {
    private final tc4revival.aspect.Aspect aspect;

    private Aspect(tc4revival.aspect.Aspect aspect) { this.aspect = aspect; }

    public static Aspect wrap(tc4revival.aspect.Aspect aspect) { return aspect == null ? null : new Aspect(aspect); }
    public tc4revival.aspect.Aspect unwrap() { return aspect; }

    @Override public boolean equals(Object o) { return o instanceof Aspect a && a.aspect == aspect; }
    @Override public int hashCode() { return aspect.hashCode(); }
}
