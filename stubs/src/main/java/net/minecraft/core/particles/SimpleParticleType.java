// Stand-in for Minecraft's SimpleParticleType: a particle without options, known by name.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String name;
    public SimpleParticleType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
