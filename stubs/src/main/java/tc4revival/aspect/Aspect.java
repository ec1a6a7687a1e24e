// Stand-in for the Thaumcraft revival mod's Aspect: a named essentia kind, primal or made of two others.
package tc4revival.aspect;

import java.util.List;

public final class Aspect {
    private final String tag;
    private final int color;
    private final List<Aspect> components;

    Aspect(String tag, int color, List<Aspect> components) {
        this.tag = tag;
        this.color = color;
        this.components = components;
    }

    public String tag() { return tag; }
    public int color() { return color; }
    /** The two aspects this one is made of; empty for a primal. */
    public List<Aspect> components() { return components; }
    public boolean primal() { return components.isEmpty(); }
    public String displayName() { return Character.toUpperCase(tag.charAt(0)) + tag.substring(1); }

    @Override public String toString() { return tag; }
}
