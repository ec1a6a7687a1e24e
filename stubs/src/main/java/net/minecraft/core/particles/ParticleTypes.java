// Stand-in for Minecraft's ParticleTypes: the particles the code spawns.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:flame");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("minecraft:enchant");
    private ParticleTypes() {}
}
