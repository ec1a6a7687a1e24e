// Stand-in for Minecraft's WorldgenRandom: a random source seeded from world positions.
package net.minecraft.world.level.levelgen;

import java.util.Random;

public class WorldgenRandom {
    private final Random random;

    private WorldgenRandom(long seed) { random = new Random(seed); }

    /** seedSlimeChunk: a random fixed by the chunk, the world seed and a salt */
    public static WorldgenRandom m_224681_(int chunkX, int chunkZ, long seed, long salt) {
        return new WorldgenRandom(seed + chunkX * 0x5DEECE66DL + chunkZ * 0x9E3779B97F4A7C15L ^ salt);
    }

    /** nextInt(bound) */
    public int m_188503_(int bound) { return random.nextInt(bound); }
}
