// Stand-in for Forge's Capability: a token naming one kind of thing a provider can hand out.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    public Capability(String name) { this.name = name; }

    public String getName() { return name; }
    @Override public String toString() { return "Capability[" + name + "]"; }
}
