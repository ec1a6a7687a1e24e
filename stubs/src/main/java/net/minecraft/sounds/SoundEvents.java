// Stand-in for Minecraft's SoundEvents: the vanilla sounds the code plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11918_ = of("entity.generic.swim");       // jar filled from an item
    public static final SoundEvent f_11923_ = of("entity.ghast.shoot");        // bellows puff
    public static final SoundEvent f_12088_ = of("block.lever.click");        // side toggled
    private static SoundEvent of(String id) { return SoundEvent.m_262824_(new ResourceLocation("minecraft", id)); }
    private SoundEvents() {}
}
