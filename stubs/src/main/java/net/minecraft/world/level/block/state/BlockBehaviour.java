// Stand-in for Minecraft's BlockBehaviour: the base of blocks, holding their Properties.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** Host: the properties this block was made with. */
    public Properties properties() { return properties; }

    /** The traits of a block; fields are readable by the host. */
    public static class Properties {
        public float destroyTime, explosionResistance;
        public ToIntFunction<BlockState> light = state -> 0;
        public boolean noLootTable, noOcclusion, randomTicks, replaceable, air;
        public SoundType sound = SoundType.STONE;

        /** Host: fresh properties. */
        public static Properties of() { return new Properties(); }

        /** copy: the properties of another block */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties p = new Properties(), o = block.properties;
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.light = o.light;
            p.noLootTable = o.noLootTable; p.noOcclusion = o.noOcclusion; p.randomTicks = o.randomTicks;
            p.replaceable = o.replaceable; p.air = o.air; p.sound = o.sound;
            return p;
        }

        /** strength: destroy time and explosion resistance */
        public Properties m_60913_(float destroyTime, float resistance) { this.destroyTime = destroyTime; explosionResistance = Math.max(0, resistance); return this; }
        /** strength: one value for both */
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60955_() { noOcclusion = true; return this; }
        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> light) { this.light = light; return this; }
        /** noLootTable: the block drops nothing */
        public Properties m_222994_() { noLootTable = true; return this; }

        // Host
        public Properties randomTicks() { randomTicks = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { air = replaceable = noLootTable = true; return this; }
        public Properties sound(SoundType sound) { this.sound = sound; return this; }
    }
}
