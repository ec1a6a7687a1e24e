// Stand-in for Minecraft's LootContextParams: the parameters block drops are computed with.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Only three of the game's many loot parameters exist here.
 */
public final class LootContextParams {
    /** block_entity */
    public static final LootContextParam<BlockEntity> f_81462_ = new LootContextParam<>("block_entity");
    public static final LootContextParam<Entity> THIS_ENTITY = new LootContextParam<>("this_entity");
    public static final LootContextParam<ItemStack> TOOL = new LootContextParam<>("tool");

    private LootContextParams() {}
}
