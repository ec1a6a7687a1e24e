// Stand-in for the Thaumcraft revival mod's LegacyBiomeProfiles: per-biome traits, here the aspects new nodes take.
package tc4revival.content;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public final class LegacyBiomeProfiles {
    public record NodeProfile(List<String> aspectTags) {}
    public record Profile(NodeProfile node) {}

    private static final Profile NONE = new Profile(new NodeProfile(List.of()));
    private static final Map<String, Profile> BY_BIOME = Map.of(
            "minecraft:desert", profile("ignis", "perditio"),
            "minecraft:ocean", profile("aqua"),
            "minecraft:river", profile("aqua"),
            "minecraft:forest", profile("terra", "herba"),
            "minecraft:plains", profile("aer", "terra"),
            "thaumcraft:magical_forest", profile("auram", "praecantatio"),
            "thaumcraft:eerie", profile("mortuus", "perditio"),
            "thaumcraft:tainted_land", profile("vitium"));

    private static Profile profile(String... tags) { return new Profile(new NodeProfile(List.of(tags))); }

    /** A biome without a profile gives an empty aspect list. */
    public static Profile get(Holder<Biome> biome) {
        return biome.m_203543_().map(key -> BY_BIOME.getOrDefault(key.m_135782_().toString(), NONE)).orElse(NONE);
    }

    private LegacyBiomeProfiles() {}
}
