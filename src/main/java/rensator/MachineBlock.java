/*
 * Defines one block class shared by every machine kind, with behaviour that branches on the
 * MachineKind it is built with. The block state holds FACING, ACTIVE and REVERSED: placement picks
 * FACING per kind, and ACTIVE drives the light level and the ambient particles. The paired
 * MachineEntity holds the working data. Ticking, clicks, wand use, ownership, ritual protection,
 * the comparator and redstone output all read or call it, and its data is written into the dropped
 * item. Node fabricators are multiblocks: NodeStructure checks for room before placement, builds
 * the structure after placement and clears it on removal.
 */
package rensator;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.EssentiaJarItem;

import rensator.client.MachineEffects;

import thaumcraft.api.wands.IWandable;

/**
 * Placed machine block. The default state faces NORTH.
 */
public class MachineBlock extends BaseEntityBlock implements IWandable {
    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    public static final BooleanProperty ACTIVE = BlockStateProperties.f_61443_;
    public static final BooleanProperty REVERSED = BooleanProperty.m_61465_("reversed");
    /**
     * Fixed per block instance; every kind-dependent branch below (light, placement, shapes,
     * signals, particles, tooltips) reads it.
     */
    public final MachineKind kind;

    public MachineBlock(MachineKind kind) {
        // The light function runs per state: a crystal gives 15 whatever ACTIVE says, an active
        // processor 12, any other active machine 10, and an inactive non-crystal 0.
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60913_(3.5F, 12F).m_60955_()
                // crystals always glow; processors and other machines only while active
                .m_60953_(state -> kind.crystal() ? 15 : kind.processor()
                        ? (state.m_61143_(ACTIVE) ? 12 : 0) : (state.m_61143_(ACTIVE) ? 10 : 0)));
        this.kind = kind;
        // ACTIVE and REVERSED start false, and placement only overrides FACING, so a freshly
        // placed machine is always inactive and not reversed.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(ACTIVE, false).m_61124_(REVERSED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, ACTIVE, REVERSED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Every branch assigns facing before it is used; only the fabricator branch can refuse
        // placement by returning null, after testing room for the facing it just chose.
        Direction facing;
        if (kind == MachineKind.NODE_FABRICATOR) {
            // the fabricator needs room for its structure, or it can't be placed
            facing = context.m_8125_().m_122424_();
            if (!NodeStructure.room(context.m_43725_(), context.m_8083_(), facing)) return null;
        } else if (kind == MachineKind.GALVANIZED_BELLOWS || kind == MachineKind.ESSENTIA_COIL
                || kind == MachineKind.ITEM_COIL || kind == MachineKind.MANA_FABRICATOR) {
            // the machine faces into the block it was placed against
            facing = context.m_43719_().m_122424_();
        } else if (kind.dynamo()) {
            // dynamos face an adjacent energy handler; otherwise a node dynamo faces down
            // and the others face up
            var anchor = context.m_8083_().m_121945_(context.m_43719_().m_122424_());
            // The anchor is the block the clicked face was against. For example, clicking the top
            // of a block gives face UP, so the anchor is the block below; if it exposes energy on
            // that face, the dynamo faces DOWN into it.
            var be = context.m_43725_().m_7702_(anchor);
            if (be != null && be.getCapability(ForgeCapabilities.ENERGY, context.m_43719_()).isPresent()) {
                facing = context.m_43719_().m_122424_();
            } else {
                facing = kind == MachineKind.NODE_DYNAMO ? Direction.DOWN : Direction.UP;
            }
        } else {
            facing = context.m_8125_().m_122424_();
        }
        return m_49966_().m_61124_(FACING, facing);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return MachineEntity.create(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is only supplied when the requested type is the registered MACHINE type; the
        // lambda then calls clientTick on a client level and tick on a server level.
        return m_152132_(type, TechRegistry.MACHINE.get(), (lvl, pos, st, be) -> {
            if (be instanceof MachineEntity machine) {
                if (lvl.f_46443_) machine.clientTick(); else machine.tick();
            }
        });
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // a catalyst cannot be broken while a ritual is running
        if (kind.catalyst() && level.m_7702_(pos) instanceof MachineEntity machine
                && machine.state.m_128441_("ritual")) return 0F;
        return super.m_5880_(state, player, level, pos);
    }

    @Override
    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) {
        // Same ritual check as the break-progress override, so a running ritual makes a catalyst
        // both unbreakable by hand and blast-proof.
        if (kind.catalyst() && level.m_7702_(pos) instanceof MachineEntity machine
                && machine.state.m_128441_("ritual")) return 3_600_000F; // blast-proof while a ritual runs
        return super.getExplosionResistance(state, level, pos, explosion);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        if (level.m_7702_(pos) instanceof MachineEntity machine) {
            // The placer only fills an empty owner, so an owner already on the entity is kept;
            // changed() runs on every placement either way.
            if (placer != null && machine.owner == null) machine.owner = placer.m_20148_();
            machine.changed();
            // a node fabricator whose structure can't be built is broken again
            if (!level.f_46443_ && kind == MachineKind.NODE_FABRICATOR && !NodeStructure.create(machine)) {
                level.m_46953_(pos, true, placer);
            }
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Runs only when the block itself is replaced, so a state change on the same block, such
        // as toggling ACTIVE, leaves the structure standing; the facing from the old state locates
        // it.
        if (!state.m_60713_(next.m_60734_()) && kind == MachineKind.NODE_FABRICATOR) {
            // the fabricator is a multiblock: removing it clears its structure
            NodeStructure.clear(level, pos, state.m_61143_(FACING));
        }
        super.m_6810_(state, level, pos, next, moving);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Checks run in a fixed order and the first one that claims the click returns: creative
        // jar handling, catalyst sneak-activation, TechItem pass-through, fusor top slots, the
        // entity's own interact, then opening the screen. A position without a MachineEntity
        // passes.
        if (level.m_7702_(pos) instanceof MachineEntity machine) {
            var held = player.m_21120_(hand);
            if (kind == MachineKind.CREATIVE_JAR) {
                // If either check on the player is false, the click fails and nothing below runs
                // for the jar.
                if (!level.m_7966_(player, pos) || !player.m_36204_(pos, hit.m_82434_(), held)) {
                    return InteractionResult.FAIL;
                }
                // an empty essentia jar is handled by the jar transfer
                if (!player.m_6144_() && held.m_41720_() instanceof EssentiaJarItem jar
                        && jar.storedAspects(held).isEmpty()) {
                    return QuantumJarBlock.transfer(level, pos, hit.m_82434_(), machine, player, hand, jar);
                }
                machine.interact(player, hand, hit.m_82434_());
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // sneaking with an empty hand activates a catalyst without a wand
            if (kind.catalyst() && player.m_6144_() && held.m_41619_()) {
                // Activation runs on the server only; the client just returns the sided result.
                if (!level.f_46443_) machine.activate(player);
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // tech items handle their own use on the machine
            if (held.m_41720_() instanceof TechItem) return InteractionResult.PASS;
            // the essentia fusor's top face has four slots, one toward each horizontal side
            if (kind == MachineKind.ESSENTIA_FUSOR && hit.m_82434_() == Direction.UP) {
                // x and z are the hit point's offsets inside the block, 0 to 1. Each slot is the
                // middle third of one edge: x=0.5, z=0.1 gives NORTH and x=0.9, z=0.5 gives EAST.
                // Corners, the centre and exact 0.33 or 0.66 borders give null and fall through to
                // the normal interact.
                double x = hit.m_82450_().f_82479_ - pos.m_123341_(), z = hit.m_82450_().f_82481_ - pos.m_123343_();
                var slot = z < 0.33 && x > 0.33 && x < 0.66 ? Direction.NORTH
                        : z > 0.66 && x > 0.33 && x < 0.66 ? Direction.SOUTH
                        : x < 0.33 && z > 0.33 && z < 0.66 ? Direction.WEST
                        : x > 0.66 && z > 0.33 && z < 0.66 ? Direction.EAST : null;
                // A slot the fusor logic declines also falls through instead of returning.
                if (slot != null && MachineLogic.fusorInteract(machine, player, hand, slot)) {
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }
            // When the entity's interact consumes the click, no screen opens and ownership is not
            // claimed.
            if (machine.interact(player, hand, hit.m_82434_())) {
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // an unowned sanguine infuser belongs to whoever opens it first
            if (!level.f_46443_ && kind == MachineKind.SANGUINE_INFUSER && machine.owner == null) {
                machine.owner = player.m_20148_();
                machine.changed();
            }
            // The screen opens on the server for a ServerPlayer, with the position written to the
            // client so it can locate the entity.
            if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
                NetworkHooks.openScreen(serverPlayer, machine, pos);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context) {
        if (context.m_43725_().m_7702_(context.m_8083_()) instanceof MachineEntity machine) {
            // A wand use activates any machine kind, not only catalysts; activation runs on the
            // server only.
            if (!context.m_43725_().f_46443_) machine.activate(context.m_43723_());
            return InteractionResult.m_19078_(context.m_43725_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // the dropped item keeps the machine's data
        var stack = new ItemStack(this);
        if (builder.m_287159_(LootContextParams.f_81462_)
                instanceof MachineEntity machine) {
            machine.m_187476_(stack);
        }
        // Exactly one stack is returned whether or not a machine entity was in the loot
        // parameters; without one the item carries no data.
        return List.of(stack);
    }

    @Override
    public boolean m_7899_(BlockState state) {
        // coils can emit a redstone signal
        return kind == MachineKind.ITEM_COIL || kind == MachineKind.ESSENTIA_COIL;
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return kind == MachineKind.CREATIVE_JAR; // comparator readout
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Binary readout: any stored amount above zero gives 15 and an empty jar gives 0, with no
        // scaling by amount.
        if (kind == MachineKind.CREATIVE_JAR
                && level.m_7702_(pos) instanceof MachineEntity machine && machine.amount() > 0) return 15;
        return 0;
    }

    /**
     * The direction is ignored, so the same level goes out on every side, for any kind whose
     * entity has both boost and coilSignal set.
     */
    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction toward) {
        // a boosted machine with its coil signal switched on emits full power
        return level.m_7702_(pos) instanceof MachineEntity machine
                && machine.boost && machine.state.m_128471_("coilSignal") ? 15 : 0;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext context) {
        // Shapes are in sixteenths of a block; the first matching case wins, and anything
        // unmatched is a full cube.
        if (kind == MachineKind.ESSENTIA_RESERVOIR) return Block.m_49796_(2, 2, 2, 14, 14, 14);
        if (kind.jar()) return Block.m_49796_(3, 0, 3, 13, 12, 13);
        if (kind == MachineKind.ESSENTIA_FUSOR) return Block.m_49796_(0, 0, 0, 16, 12, 16);
        if (kind == MachineKind.ESSENTIA_COIL || kind == MachineKind.ITEM_COIL
                || kind == MachineKind.MANA_FABRICATOR) {
            // a bar running along the facing axis
            return switch (state.m_61143_(FACING).m_122434_()) {
                case Y -> Block.m_49796_(3, 0, 3, 13, 16, 13);
                case Z -> Block.m_49796_(3, 3, 0, 13, 13, 16);
                case X -> Block.m_49796_(0, 3, 3, 16, 13, 13);
            };
        }
        if (ExistenceLogic.pylon(kind)) return Block.m_49796_(4, 0, 4, 12, 16, 12);
        if (kind.crystal()) {
            // a crystal narrows with the number of crystals stacked below it:
            // none = full width, one = 4px inset, two = 6px inset
            int stage = 0;
            // Looks at most two blocks down and stops at the first non-crystal, so a gap ends the
            // count. A crystal with crystals one and two below gets stage 2, inset 6, a box from 6
            // to 10, four pixels wide.
            for (int i = 1; i <= 2; i++) {
                if (level.m_8055_(pos.m_6625_(i)).m_60734_() instanceof MachineBlock below && below.kind.crystal()) stage++;
                else break;
            }
            int inset = stage == 0 ? 0 : (stage == 1 ? 4 : 6);
            return Block.m_49796_(inset, 0, inset, 16 - inset, 16, 16 - inset);
        }
        return Shapes.m_83144_();
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // smoke and flames on each side of an active incinerator or infuser
        if ((kind == MachineKind.IGNIS_INCINERATOR || kind == MachineKind.SANGUINE_INFUSER)
                && state.m_61143_(ACTIVE)) {
            // Particles start at the horizontal centre and between 0.2 and about 0.51 above the
            // base. d=0.52 puts them just outside each of the four faces, and j shifts them by up
            // to a quarter block along the face. Each side gets one of each particle type, with
            // zero velocity.
            double x = pos.m_123341_() + 0.5;
            double y = pos.m_123342_() + 0.2 + random.m_188501_() * 5.0 / 16;
            double z = pos.m_123343_() + 0.5;
            double d = 0.52, j = random.m_188501_() * 0.5 - 0.25;
            level.m_7106_(ParticleTypes.f_123762_, x - d, y, z + j, 0, 0, 0);
            level.m_7106_(ParticleTypes.f_123744_, x - d, y, z + j, 0, 0, 0);
            level.m_7106_(ParticleTypes.f_123762_, x + d, y, z + j, 0, 0, 0);
            level.m_7106_(ParticleTypes.f_123744_, x + d, y, z + j, 0, 0, 0);
            level.m_7106_(ParticleTypes.f_123762_, x + j, y, z - d, 0, 0, 0);
            level.m_7106_(ParticleTypes.f_123744_, x + j, y, z - d, 0, 0, 0);
            level.m_7106_(ParticleTypes.f_123762_, x + j, y, z + d, 0, 0, 0);
            level.m_7106_(ParticleTypes.f_123744_, x + j, y, z + d, 0, 0, 0);
        }
        // sparkles on each side while the purifier is active
        if (kind == MachineKind.BOTANICAL_PURIFIER && state.m_61143_(ACTIVE)) {
            // Same layout as the incinerator particles but starting 0.3 up; each sparkle goes
            // through DistExecutor, so the client-only MachineEffects class is reached only on the
            // client.
            double x = pos.m_123341_() + 0.5, y = pos.m_123342_() + 0.3 + random.m_188501_() * 5.0 / 16, z = pos.m_123343_() + 0.5;
            double d = 0.52, j = random.m_188501_() * 0.5 - 0.25;
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> MachineEffects.botaniaSparkle(level,
                            x - d, y, z + j, random));
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> MachineEffects.botaniaSparkle(level,
                            x + d, y, z + j, random));
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> MachineEffects.botaniaSparkle(level,
                            x + j, y, z - d, random));
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                    () -> MachineEffects.botaniaSparkle(level,
                            x + j, y, z + d, random));
        }
        // a running fountain sprays water outward from above itself
        if (kind == MachineKind.EXISTENCE_FOUNTAIN && level.m_7702_(pos) instanceof MachineEntity fountain
                && fountain.runs()) {
            int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
            // The loop walks the 5x5 square around the fountain but keeps only its border. For the
            // three inner columns, reaching z-1 jumps j to z+2, so only z-2 and z+2 are visited.
            // That gives 16 cells, each with a 1 in 16 chance per call.
            for (int i = x - 2; i <= x + 2; i++) {
                for (int j = z - 2; j <= z + 2; j++) {
                    if (i > x - 2 && i < x + 2 && j == z - 1) j = z + 2;
                    if (random.m_188503_(16) == 0) {
                        for (int k = y; k <= y + 1; k++) {
                            // Both particles start two blocks above the centre and head toward the
                            // chosen cell with up to half a block of jitter. Vertical speed lies
                            // in (-2, -1] for the first and in (-1, 0] for the second.
                            level.m_7106_(ParticleTypes.f_123809_, x + 0.5, y + 2, z + 0.5,
                                    i - x + random.m_188501_() - 0.5, k - y - random.m_188501_() - 1, j - z + random.m_188501_() - 0.5);
                        }
                    }
                }
            }
        }
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Only FACING turns; ACTIVE and REVERSED carry over unchanged.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it implies for the current facing, then applied
        // through the rotation method above.
        return m_6843_(state, mirror.m_54846_(state.m_61143_(FACING)));
    }
}
