// Stand-in for Minecraft's MobEffects: the effects the mod hands out.
package net.minecraft.world.effect;

public final class MobEffects {
    /** Treasure default: the wing lets its carrier fall slowly. */
    public static final MobEffect f_19591_ = new MobEffect("minecraft:slow_falling");
    /** Given for one tick around a dying plate villager. */
    public static final MobEffect f_19599_ = new MobEffect("minecraft:mining_fatigue");
    /** The plate's protection. */
    public static final MobEffect f_19606_ = new MobEffect("minecraft:resistance");
    /** The fire gem's protection. */
    public static final MobEffect f_19607_ = new MobEffect("minecraft:fire_resistance");

    private MobEffects() {}
}
