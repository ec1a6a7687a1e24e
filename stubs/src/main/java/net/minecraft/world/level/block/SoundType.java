// Stand-in for Minecraft's SoundType: the sounds a block makes.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone"), METAL = new SoundType("metal"),
            GLASS = new SoundType("glass"), CROP = new SoundType("crop");

    private final SoundEvent breakSound;

    /** Host: sounds named block.name.*. */
    public SoundType(String name) { breakSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + name + ".break")); }

    /** getBreakSound */
    public SoundEvent m_56775_() { return breakSound; }
}
