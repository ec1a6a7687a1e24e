/*
 * Forms an invisible three-by-three wall of facade blocks in front of a central node fabricator,
 * and each block records its FACING and its COLUMN and ROW in that grid. From those properties,
 * base works out the fabricator's position, and every interaction uses it: right-clicks, potency
 * gems, wand use, breaking and pick-block all act on the fabricator. Every 20 ticks a scheduled
 * tick checks that the fabricator is still there and removes the facade block when it is not.
 */
package rensator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import thaumcraft.api.wands.IWandable;

/** Invisible three-by-three facade attached to the central fabricator. */
public class NodePartBlock extends BaseEntityBlock implements IWandable {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * COLUMN 1 and ROW 0 mark the block level with the fabricator and in line with it, which is
     * the default state.
     */
    public static final IntegerProperty COLUMN = IntegerProperty.m_61631_("column", 0, 2);
    public static final IntegerProperty ROW = IntegerProperty.m_61631_("row", 0, 2);

    public NodePartBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60913_(3.5f, 12f).m_60955_().m_222994_());
        m_49959_(f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH).m_61124_(COLUMN, 1).m_61124_(ROW, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, COLUMN, ROW);
    }

    public static BlockPos base(BlockPos pos, BlockState state) {
        // Moves sideways by 1 minus COLUMN along FACING rotated, then down by ROW. Column 1 stays
        // in line, columns 0 and 2 shift one step in opposite directions, and row 2 drops two
        // blocks, so a block at column 0, row 2 finds its base one block sideways and two blocks
        // down.
        return pos
            .m_5484_(state.m_61143_(FACING).m_122427_(), 1 - state.m_61143_(COLUMN))
            .m_6625_(state.m_61143_(ROW));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NodePartEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // Block entities tick on the server only. The client gets no ticker.
        return level.f_46443_ ? null : m_152132_(type,
            TechRegistry.NODE_PART_ENTITY.get(), (tickLevel, tickPos, tickState, entity) -> entity.tick());
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos,
                        BlockState oldState, boolean moving) {
        if (!level.f_46443_) {
            // Starts the 20-tick polling loop that the scheduled tick keeps going.
            level.m_186460_(pos, this, 20);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos,
                          RandomSource random) {
        BlockPos p = base(pos, state);
        // The loop keeps going while the base chunk is unloaded, so a facade is never removed just
        // because its base cannot be seen. It also keeps going while a fabricator with matching
        // facing is there, and anything else removes this block without drops.
        if (!level.m_46805_(p) || level.m_7702_(p)
            instanceof MachineEntity m
            && m.kind == MachineKind.NODE_FABRICATOR
            && m.facing() == state.m_61143_(FACING)) {
            level.m_186460_(pos, this, 20);
        } else {
            level.m_7471_(pos, false);
        }
    }

    @Override
    public void m_5707_(Level level, BlockPos pos,
                        BlockState state, Player player) {
        if (!level.f_46443_) {
            BlockPos p = base(pos, state);
            if (level.m_46805_(p) && level.m_7702_(p)
                instanceof MachineEntity m
                && m.kind == MachineKind.NODE_FABRICATOR) {
                // Breaking any facade block breaks the whole central machine.
                if (player.m_7500_()) m.dropContents(); // no item drops to keep them
                level.m_46953_(p, !player.m_7500_(), player);
            }
        }
        // Runs on both sides after the base is handled, so this block's own breaking goes ahead
        // normally.
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target,
                                       BlockGetter level, BlockPos pos,
                                       Player player) {
        // Pick-block gives the fabricator item, since the facade has no item of its own.
        return new ItemStack(
            TechRegistry.MACHINES.get(MachineKind.NODE_FABRICATOR).get());
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        BlockPos p = base(pos, state);
        if (!level.m_46805_(p) || !(level.m_7702_(p)
            instanceof MachineEntity m)) {
            return InteractionResult.PASS;
        }
        // A potency gem boosts the central machine through the facade.
        if (player.m_21120_(hand)
            .m_150930_(TechRegistry.item("potency_gem")) && !m.boost) {
            if (!level.f_46443_) {
                MachineLogic.setBoost(m, true, player);
                if (!player.m_7500_()) {
                    player.m_21120_(hand).m_41774_(1);
                }
            }
            // Reports success on the client and consume on the server. The boost and the gem use
            // happen only on the server.
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Otherwise forward the click to the central machine.
        return m.m_58900_().m_60664_(level, player, hand,
            new BlockHitResult(hit.m_82450_(), hit.m_82434_(), p, hit.m_82436_()));
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack stack, UseOnContext context) {
        // Reads the clicked facade's own state to find the base, so a wand works anywhere on the
        // wall.
        BlockPos p = base(context.m_8083_(),
            context.m_43725_().m_8055_(context.m_8083_()));
        if (!context.m_43725_().m_46805_(p)
            || !(context.m_43725_().m_7702_(p) instanceof MachineEntity m)) {
            return InteractionResult.PASS;
        }
        if (!context.m_43725_().f_46443_) {
            m.activate(context.m_43723_());
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }
}
