// Stand-in for Minecraft's Fluid (with Forge's getFluidType): a kind of fluid with its tags and default state.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fluids.FluidType;

public class Fluid {
    private final Set<TagKey<Fluid>> tags = new HashSet<>();
    private final FluidState state = new FluidState(this);
    private FluidType type;

    /** Host: the one state of this fluid (the stand-in has no levels). */
    public FluidState defaultFluidState() { return state; }
    /** Host: whether the fluid is in the tag. */
    public boolean is(TagKey<Fluid> tag) { return tags.contains(tag); }
    /** Host: puts the fluid in a tag. */
    public Fluid tagged(TagKey<Fluid> tag) { tags.add(tag); return this; }

    /** getBucket: the filled bucket of this fluid (none unless a mod fluid names one) */
    public Item m_6859_() { return Items.f_41852_; }
    /** createLegacyBlock: the block that holds this fluid in the world (air unless a mod fluid names one) */
    protected BlockState m_5804_(FluidState state) { return Blocks.f_50016_.m_49966_(); }

    // Forge extras
    public FluidType getFluidType() { return type != null ? type : (type = new FluidType(FluidType.Properties.create())); }
}
