// Stand-in for the Thaumcraft revival mod's WorldBiomeChanges: turns whole block columns to another biome.
package tc4revival.content;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

public final class WorldBiomeChanges {
    /** Each position stands for its whole column; the level keeps biomes per column. */
    public static void changeColumns(ServerLevel level, List<BlockPos> columns, ResourceKey<Biome> biome) {
        for (BlockPos pos : columns) level.setBiome(pos, biome);
    }

    private WorldBiomeChanges() {}
}
