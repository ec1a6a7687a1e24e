// Stand-in for Minecraft's Biome: only its climate (downfall) is read.
package net.minecraft.world.level.biome;

public class Biome {
    private final ClimateSettings climate;

    /** Host: a biome with this downfall. */
    public Biome(float downfall) { climate = new ClimateSettings(downfall); }

    /** Forge: the climate after biome modifiers (none in the stand-in). */
    public ClimateSettings getModifiedClimateSettings() { return climate; }

    /** f_47683_ is the downfall. */
    public record ClimateSettings(float f_47683_) {}
}
