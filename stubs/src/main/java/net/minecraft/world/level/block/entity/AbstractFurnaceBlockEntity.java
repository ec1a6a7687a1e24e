// Stand-in for Minecraft's AbstractFurnaceBlockEntity: smelts slot 0 into slot 2 with fuel from slot 1.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

/** Any fuel-slot item burns BURN_TIME steps; each ticker call is one step, so an extra call (bellows) speeds it up. */
public abstract class AbstractFurnaceBlockEntity extends BlockEntity {
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    public static final int BURN_TIME = 1600;
    /** Slot 0 input, 1 fuel, 2 result; exposed as the item handler capability. */
    public final ItemStackHandler items = new ItemStackHandler(3);
    /**
     * cookingTotalTime stays 200 whatever the recipe; Minecraft sets it from the recipe's cooking
     * time.
     */
    public int litTime, cookingProgress, cookingTotalTime = 200;
    private LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> items);

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** One furnace step (serverTick). */
    public void serverTick() {
        boolean wasLit = litTime > 0;
        if (litTime > 0) litTime--;
        ItemStack result = result(items.getStackInSlot(0));
        if (!result.m_41619_() && items.insertItem(2, result, true).m_41619_()) {
            // Used-up fuel leaves nothing behind; Minecraft puts a lava bucket's empty bucket back
            // in the fuel slot.
            if (litTime == 0 && !items.extractItem(1, 1, false).m_41619_()) litTime = BURN_TIME;
            // Without fuel the progress is held here; Minecraft winds it back by two each step.
            if (litTime > 0 && ++cookingProgress >= cookingTotalTime) {
                cookingProgress = 0;
                items.extractItem(0, 1, false);
                items.insertItem(2, result, false);
            }
        } else cookingProgress = 0;
        if (wasLit != litTime > 0 && f_58857_ != null && m_58900_().m_61143_(LIT) != litTime > 0)
            f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(LIT, litTime > 0), 3);
        m_6596_();
    }

    /** The smelting result for the input, from the level's recipes. */
    private ItemStack result(ItemStack input) {
        if (input.m_41619_() || f_58857_ == null) return ItemStack.f_41583_;
        for (SmeltingRecipe recipe : f_58857_.m_7465_().m_44013_(RecipeType.f_44108_))
            if (!recipe.m_7527_().isEmpty() && recipe.m_7527_().get(0).test(input)) return recipe.m_8043_(f_58857_.m_9598_()).m_41777_();
        return ItemStack.f_41583_;
    }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return cap == ForgeCapabilities.ITEM_HANDLER && !m_58901_() ? itemCap.cast() : super.getCapability(cap, side);
    }
    @Override public void invalidateCaps() { itemCap.invalidate(); }
    @Override public void reviveCaps() { itemCap = LazyOptional.of(() -> items); }

    @Override protected void m_183515_(CompoundTag tag) {
        tag.m_128365_("Items", items.serializeNBT());
        tag.m_128405_("BurnTime", litTime);
        tag.m_128405_("CookTime", cookingProgress);
        tag.m_128405_("CookTimeTotal", cookingTotalTime);
    }
    @Override public void m_142466_(CompoundTag tag) {
        if (tag.m_128441_("Items")) items.deserializeNBT(tag.m_128469_("Items"));
        litTime = tag.m_128451_("BurnTime");
        cookingProgress = tag.m_128451_("CookTime");
        cookingTotalTime = tag.m_128441_("CookTimeTotal") ? tag.m_128451_("CookTimeTotal") : 200;
    }
}
