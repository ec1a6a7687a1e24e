// Stand-in for the Thaumcraft revival mod's TCArcane: its blocks, block entity types and the flux goo fluid.
package tc4revival.content;

import java.util.Arrays;
import java.util.function.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.material.*;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.*;
import net.minecraftforge.registries.*;

public final class TCArcane {
    /** A block entity its block ticks on the server. */
    public interface Ticking { void tick(); }

    /** A block that makes one kind of block entity and ticks it on the server when it is Ticking. */
    public static class TCBlock extends BaseEntityBlock {
        private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

        public TCBlock(Block copy, BiFunction<BlockPos, BlockState, BlockEntity> factory) {
            super(BlockBehaviour.Properties.m_60926_(copy).m_60955_());
            this.factory = factory;
        }

        public BlockEntity m_142194_(BlockPos pos, BlockState state) { return factory.apply(pos, state); }

        public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
            return level.f_46443_ ? null : (l, p, s, be) -> { if (be instanceof Ticking t) t.tick(); };
        }
    }

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");
    public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "thaumcraft");
    public static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "thaumcraft");
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(ForgeRegistries.FLUIDS, "thaumcraft");

    public static final RegistryObject<Block> JAR = BLOCKS.register("jar_normal", EssentiaJarBlock::new);
    public static final RegistryObject<BlockEntityType<EssentiaJarBlockEntity>> JAR_ENTITY = ENTITIES.register("jar",
            () -> BlockEntityType.Builder.m_155273_(EssentiaJarBlockEntity::new, JAR.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<EssentiaTubeBlockEntity>> TUBE_ENTITY = type(EssentiaTubeBlockEntity::new, Blocks.f_50075_, "tube", "tube_buffer");
    public static final RegistryObject<BlockEntityType<AuraNodeBlockEntity>> NODE_ENTITY = type(AuraNodeBlockEntity::new, Blocks.f_50058_, "aura_node");
    public static final RegistryObject<BlockEntityType<InfusionMatrixBlockEntity>> MATRIX_ENTITY = type(InfusionMatrixBlockEntity::new, Blocks.f_50075_, "infusion_matrix");
    public static final RegistryObject<BlockEntityType<CrucibleBlockEntity>> CRUCIBLE_ENTITY = type(CrucibleBlockEntity::new, Blocks.f_50075_, "crucible");
    public static final RegistryObject<BlockEntityType<AlchemyFurnaceBlockEntity>> ALCHEMY_FURNACE_ENTITY = type(AlchemyFurnaceBlockEntity::new, Blocks.f_50075_, "alchemy_furnace");
    public static final RegistryObject<BlockEntityType<AdvancedAlchemyBlockEntity>> ADVANCED_ALCHEMY_ENTITY = type(AdvancedAlchemyBlockEntity::new, Blocks.f_50075_, "advanced_alchemy_furnace");
    public static final RegistryObject<BlockEntityType<InfernalFurnaceBlockEntity>> INFERNAL_FURNACE_ENTITY = type(InfernalFurnaceBlockEntity::new, Blocks.f_50075_, "infernal_furnace");
    public static final RegistryObject<BlockEntityType<ArcaneBoreBaseBlockEntity>> BORE_ENTITY = type(ArcaneBoreBaseBlockEntity::new, Blocks.f_50075_, "arcane_bore_base");
    public static final Supplier<Block> AURA_NODE = block("aura_node"), TUBE_BUFFER = block("tube_buffer");

    /** Flux goo, the orderly lamp's waste: a still fluid (its flowing form only completes the pair). */
    public static final RegistryObject<FluidType> FLUX_GOO_TYPE = FLUID_TYPES.register("flux_goo", () -> new FluidType(FluidType.Properties.create().density(3000).viscosity(6000)));
    public static final RegistryObject<FlowingFluid> FLUX_GOO = FLUIDS.register("flux_goo", () -> new ForgeFlowingFluid.Source(gooProperties()));
    public static final RegistryObject<FlowingFluid> FLUX_GOO_FLOWING = FLUIDS.register("flowing_flux_goo", () -> new ForgeFlowingFluid.Flowing(gooProperties()));

    private static ForgeFlowingFluid.Properties gooProperties() { return new ForgeFlowingFluid.Properties(FLUX_GOO_TYPE, FLUX_GOO, FLUX_GOO_FLOWING); }

    /** The block registered under thaumcraft:name. */
    public static Supplier<Block> block(String name) { return () -> ForgeRegistries.BLOCKS.getValue(new ResourceLocation("thaumcraft", name)); }

    /** Registers each named block (a copy of another block making this block entity) and the type for them. */
    private static <E extends BlockEntity> RegistryObject<BlockEntityType<E>> type(BiFunction<BlockPos, BlockState, E> factory, Block copy, String... blocks) {
        for (String name : blocks) BLOCKS.register(name, () -> new TCBlock(copy, factory::apply));
        return ENTITIES.register(blocks[0], () -> BlockEntityType.Builder.m_155273_(factory::apply,
                Arrays.stream(blocks).map(name -> block(name).get()).toArray(Block[]::new)).m_58966_(null));
    }

    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ENTITIES.register(bus);
        FLUID_TYPES.register(bus);
        FLUIDS.register(bus);
    }

    private TCArcane() {}
}
