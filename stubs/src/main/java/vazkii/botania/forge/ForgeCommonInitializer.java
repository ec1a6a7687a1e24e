// Stand-in for Botania's Forge mod class: registers the mana pool, the one Botania block a run places (only when botania is loaded).
package vazkii.botania.forge;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import vazkii.botania.common.block.block_entity.mana.ManaPoolBlockEntity;
import vazkii.botania.common.block.mana.ManaPoolBlock;

/**
 * Only the pool and its block entity type are registered, so any other botania id is absent from
 * the block and block entity registries.
 */
@Mod("botania")
public final class ForgeCommonInitializer {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "botania");
    private static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "botania");
    public static final RegistryObject<Block> MANA_POOL = BLOCKS.register("mana_pool",
            () -> new ManaPoolBlock(BlockBehaviour.Properties.of().m_60978_(2)));
    public static final RegistryObject<BlockEntityType<ManaPoolBlockEntity>> MANA_POOL_TYPE = TYPES.register("mana_pool",
            () -> BlockEntityType.Builder.m_155273_(ManaPoolBlockEntity::new, MANA_POOL.get()).m_58966_(null));

    public ForgeCommonInitializer() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(bus);
        TYPES.register(bus);
    }
}
