// Stand-in for Minecraft's DamageType: the named kind of a damage source (tags point at these).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
