// Stand-in for Forge's FluidStack: an amount (mB) of one fluid, saved as {FluidName, Amount}.
package net.minecraftforge.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.f_76191_, 0);
    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public Fluid getFluid() { return isEmpty() ? Fluids.f_76191_ : fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public boolean isEmpty() { return amount <= 0 || fluid == Fluids.f_76191_; }
    public FluidStack copy() { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }
    /**
     * Only the fluids are compared. Forge's FluidStack also compares the stacks' NBT tags, which
     * this stub does not carry.
     */
    public boolean isFluidEqual(FluidStack other) { return getFluid() == other.getFluid(); }

    public Component getDisplayName() { return Component.m_237115_(getFluid().getFluidType().getDescriptionId()); }

    public CompoundTag writeToNBT(CompoundTag tag) {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(getFluid());
        tag.m_128359_("FluidName", id == null ? "minecraft:empty" : id.toString());
        tag.m_128405_("Amount", getAmount());
        return tag;
    }

    /** Unknown fluid names load as empty. */
    public static FluidStack loadFluidStackFromNBT(CompoundTag tag) {
        if (tag == null || !tag.m_128425_("FluidName", 8)) return EMPTY;
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(tag.m_128461_("FluidName")));
        return fluid == null ? EMPTY : new FluidStack(fluid, tag.m_128451_("Amount")).copy();
    }

    @Override public String toString() { return getAmount() + " mB " + ForgeRegistries.FLUIDS.getKey(getFluid()); }
}
