// Stand-in for Minecraft's BlockState: a block with values for its properties; shared, so states compare with ==.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> table;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
        this.block = block; this.values = Collections.unmodifiableMap(values); this.table = table;
    }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block other) { return block == other; }
    public Collection<Property<?>> m_61147_() { return values.keySet(); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (!property.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return table.get(next);
    }

    /** isAir */
    public boolean m_60795_() { return block.properties().air; }
    /** canBeReplaced (air and liquids) */
    public boolean m_247087_() { return block.properties().replaceable; }
    /** getDestroySpeed: the hardness; below 0 means unbreakable */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.properties().destroyTime; }
    public FluidState m_60819_() { return block.fluidState(this); }
    /** isRandomlyTicking */
    public boolean m_60823_() { return block.properties().randomTicks; }
    /** randomTick */
    public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) { block.randomTick(this, level, pos, random); }
    /**
     * Reads the block's fixed sound; Minecraft asks the block, which may give a different sound
     * for each state.
     */
    public SoundType m_60827_() { return block.properties().sound; }
    /** use: the block's use with the clicked position */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }
    /** Host: the light this state gives off, 0..15. */
    public int lightEmission() { return block.properties().light.applyAsInt(this); }

    // Forge extras
    public BlockState rotate(Level level, BlockPos pos, Rotation rotation) { return block.m_6843_(this, rotation); }
    public ItemStack getCloneItemStack(HitResult target, BlockGetter level, BlockPos pos, Player player) {
        return block.getCloneItemStack(this, target, level, pos, player);
    }

    /**
     * Values print in map braces, as {facing=north}; Minecraft prints them in square brackets.
     */
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
