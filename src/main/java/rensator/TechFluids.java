/*
 * Registers one fluid, mana condensate. The pieces are a fluid type that tints the vanilla water
 * textures on the client, source and flowing fluids, a liquid block and a bucket. They refer to
 * each other through RegistryObject handles, so properties() can wire them together before any of
 * them exists. register attaches only the fluid-type and fluid registers to the bus, while the
 * block and bucket go on TechRegistry's registers.
 */
package rensator;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import rensator.client.MachineEffects;

public final class TechFluids
{
    private static final DeferredRegister<FluidType> TYPES = DeferredRegister.create(
        ForgeRegistries.Keys.FLUID_TYPES, "rensator");
    private static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(
        ForgeRegistries.FLUIDS, "rensator");

    /**
     * The client extension reuses the vanilla water still and flow textures and recolours them
     * with an ARGB tint.
     */
    public static final RegistryObject<FluidType> TYPE = TYPES.register("mana_condensate",
        () -> new FluidType(FluidType.Properties.create().density(1000).viscosity(1000))
        {
            @Override
            public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer)
            {
                consumer.accept(new IClientFluidTypeExtensions()
                {
                    @Override
                    public ResourceLocation getStillTexture()
                    {
                        return new ResourceLocation("minecraft", "block/water_still");
                    }

                    @Override
                    public ResourceLocation getFlowingTexture()
                    {
                        return new ResourceLocation("minecraft", "block/water_flow");
                    }

                    @Override
                    public int getTintColor()
                    {
                        return 0xFF00C6FF;
                    }
                });
            }
        });
    public static final RegistryObject<FlowingFluid> SOURCE = FLUIDS.register("mana_condensate",
        () -> new ForgeFlowingFluid.Source(properties()));
    public static final RegistryObject<FlowingFluid> FLOWING = FLUIDS.register("flowing_mana_condensate",
        () -> new ForgeFlowingFluid.Flowing(properties()));
    /**
     * The block copies another block's properties. Its tick hook calls super first, and when a
     * random boolean check passes it spawns a wisp. DistExecutor runs that only on the client, so
     * the server never touches MachineEffects.
     */
    public static final RegistryObject<LiquidBlock> BLOCK = TechRegistry.BLOCKS.register("mana_condensate",
        () -> new LiquidBlock(SOURCE, BlockBehaviour.Properties.m_60926_(Blocks.f_49990_))
        {
            @Override
            public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random)
            {
                super.m_214162_(state, level, pos, random);
                if (random.m_188499_())
                    DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MachineEffects.manaWisp(level, pos, random));
            }
        });
    public static final RegistryObject<Item> BUCKET = TechRegistry.ITEMS.register("mana_condensate_bucket",
        () -> new BucketItem(SOURCE, new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1)));

    /**
     * A new Properties object is built on each call, one for the source and one for the flowing
     * fluid. Every argument is a registry handle resolved later, so calling this during
     * registration is fine.
     */
    private static ForgeFlowingFluid.Properties properties()
    {
        return new ForgeFlowingFluid.Properties(TYPE, SOURCE, FLOWING).block(BLOCK).bucket(BUCKET);
    }

    /**
     * The block and bucket are not attached here because they belong to TechRegistry's registers.
     */
    public static void register(IEventBus bus)
    {
        TYPES.register(bus);
        FLUIDS.register(bus);
    }

    private TechFluids() {}
}
