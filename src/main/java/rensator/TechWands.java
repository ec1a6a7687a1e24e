/*
 * Turns energy into primal vis for an electric casting wand and adds wand behaviour for machines.
 * Energy reaches the wand by two paths. The registered update hook pulls it from other inventory
 * items, and the item's energy capability accepts pushed energy. Both paths keep their remainder
 * in the stack tag under "rensatorEnergy" and convert at ENERGY_PER_VIS per vis. The Scepter's use
 * handler dismantles or rotates machines, node structures, quantum jars and other rotatable
 * blocks. Pen only changes scribing-tool durability.
 */
package rensator;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.event.level.BlockEvent;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.AlchemyFurnaceBlockEntity;
import tc4revival.content.CastingWandItem;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.EssentiaVessel;
import tc4revival.content.InfernalFurnaceBlockEntity;
import tc4revival.content.ScribingToolsItem;
import tc4revival.content.WandParts;

import thaumcraft.api.aspects.IEssentiaStorage;
import thaumcraft.api.devices.ExternalHeatReceiver;
import thaumcraft.api.wands.WandRod;

public final class TechWands {
    public static void setup() {
        // Hooks chargeFromInventory as the update callback for the "rensator:electric" key;
        // Rensator calls setup during common setup.
        WandRod.registerUpdate("rensator:electric", TechWands::chargeFromInventory);
    }

    /**
     * Pulls energy from other items in the player's inventory into the wand's "rensatorEnergy"
     * buffer, then turns each full ENERGY_PER_VIS into one vis per primal aspect. The buffer is
     * capped at ENERGY_PER_VIS * 200 = 20,000. A remainder below 100 stays stored for a later call.
     */
    private static void chargeFromInventory(ItemStack wandStack, Player player) {
        // Does nothing when the level's f_46443_ flag is set or the stack is not a
        // CastingWandItem; the pattern binds wand for the vis calls below.
        if (player.m_9236_().f_46443_ || !(wandStack.m_41720_() instanceof CastingWandItem wand)) return;
        // Reads the carried-over buffer, or 0 when m_41782_ reports no tag, so m_41783_ is only
        // read when a tag exists.
        int energy = wandStack.m_41782_() ? wandStack.m_41783_().m_128451_("rensatorEnergy") : 0;
        // If every primal is already at capacity the method returns before touching the tag,
        // leaving any buffer as it was.
        boolean full = TCAspects.catalog().primals().stream().allMatch(a -> wand.vis(wandStack, a) >= wand.capacity(wandStack));
        if (full) return;
        for (Aspect aspect : TCAspects.catalog().primals()) {
            // Energy is pulled inside the aspect loop, so the inventory is scanned again for each
            // primal that still has room.
            if (wand.vis(wandStack, aspect) >= wand.capacity(wandStack)) continue;
            for (ItemStack stack : player.m_150109_().f_35974_) {
                // Skips the wand itself and empty stacks, and stops taking energy once the buffer
                // reaches 20,000.
                if (stack == wandStack || stack.m_41619_() || energy >= Scepter.ENERGY_PER_VIS * 200) continue;
                Optional<IEnergyStorage> cap = stack.getCapability(ForgeCapabilities.ENERGY).resolve();
                // Other Scepters report canExtract false, so one wand never drains another.
                if (cap.isEmpty() || !cap.get().canExtract()) continue;
                // Simulates first, asking only for the room left; with a buffer of 19,500 it asks
                // for 500.
                int simulated = cap.get().extractEnergy(Scepter.ENERGY_PER_VIS * 200 - energy, true);
                if (simulated > 0) {
                    // The real extraction can differ from the simulated amount; the min keeps the
                    // buffer at or below 20,000 whatever the item returns.
                    energy += Math.min(Scepter.ENERGY_PER_VIS * 200 - energy,
                        cap.get().extractEnergy(simulated, false));
                }
            }
            // Moves at most VIS_PER_STEP vis per step. With energy 250 the step asks for min(100, 2) =
            // 2 vis and leaves 50. A receiveVis result of 0 ends the loop so it cannot spin
            // forever.
            while (energy >= Scepter.ENERGY_PER_VIS && wand.vis(wandStack, aspect) < wand.capacity(wandStack)) {
                int inserted = wand.receiveVis(wandStack, aspect, Math.min(Scepter.VIS_PER_STEP, energy / Scepter.ENERGY_PER_VIS), false);
                if (inserted == 0) break;
                energy -= inserted * Scepter.ENERGY_PER_VIS;
            }
        }
        // Stores whatever was not converted, so the next call starts from it.
        wandStack.m_41784_().m_128405_("rensatorEnergy", energy);
    }

    /**
     * Sceptre built on the rensator:technoturge rod that accepts energy as vis and handles wand
     * clicks on machines.
     */
    public static class Scepter extends CastingWandItem {
        /** Largest amount of vis moved into one aspect per step. */
        private static final int VIS_PER_STEP = 100;
        /** Energy units needed for one unit of vis. */
        private static final int ENERGY_PER_VIS = 100;

        @Override public WandParts.Rod rod(ItemStack stack) { return WandParts.Rod.require("rensator:technoturge"); }
        @Override public boolean isSceptre(ItemStack stack) { return true; }
        @Override public Component m_7626_(ItemStack stack) { return Component.m_237115_("item.rensator.technoturge_scepter"); }
        @Override public ItemStack m_7968_() {
            return create(rod(ItemStack.f_41583_), WandParts.Cap.require("thaumium"), true, false);
        }

        /**
         * Looks at the position m_121945_ gives for side and decides per kind whether there is
         * something there to work with. Dynamos and the mana fabricator need an ENERGY capability,
         * and the item coil needs an ITEM_HANDLER, each asked on the face m_122424_ returns. The
         * essentia coil takes any of three essentia types. Kinds not listed, and targets that
         * m_46805_ rejects, give false.
         */
        private static boolean validTarget(Level level, BlockPos pos, MachineKind kind, Direction side) {
            BlockPos target = pos.m_121945_(side);
            if (!level.m_46805_(target)) return false;
            BlockEntity blockEntity = level.m_7702_(target);
            if (kind.dynamo() || kind == MachineKind.MANA_FABRICATOR) {
                return blockEntity != null && blockEntity.getCapability(ForgeCapabilities.ENERGY, side.m_122424_()).isPresent();
            }
            if (kind == MachineKind.ESSENTIA_COIL) {
                return blockEntity instanceof IEssentiaStorage || blockEntity instanceof EssentiaTransport
                    || blockEntity instanceof EssentiaVessel;
            }
            if (kind == MachineKind.ITEM_COIL) {
                return blockEntity != null && blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER, side.m_122424_()).isPresent();
            }
            if (kind == MachineKind.GALVANIZED_BELLOWS) {
                if (blockEntity instanceof AbstractFurnaceBlockEntity
                    || blockEntity instanceof AlchemyFurnaceBlockEntity
                    || blockEntity instanceof ExternalHeatReceiver) return true;
                // The bellows also accepts an infernal furnace core found at distance 2 along
                // side, checked only after the nearer block fails.
                BlockPos farther = pos.m_5484_(side, 2);
                return level.m_46805_(farther)
                    && level.m_7702_(farther) instanceof InfernalFurnaceBlockEntity furnace
                    && furnace.core();
            }
            return false;
        }

        /**
         * Kinds that turn through all six directions; each one here has a branch in validTarget,
         * otherwise its rotation would always fall back to the next side.
         */
        private static boolean isSixWay(MachineKind kind) {
            return kind.dynamo() || kind == MachineKind.ESSENTIA_COIL || kind == MachineKind.ITEM_COIL
                || kind == MachineKind.MANA_FABRICATOR || kind == MachineKind.GALVANIZED_BELLOWS;
        }

        /**
         * Volume is 1.0, and pitch is 0.6 when empower is set and 0.8 otherwise. Only the fallback
         * rotation passes a player-dependent value.
         */
        private static void playRotateSound(Level level, BlockPos pos, BlockState state, boolean empower) {
            level.m_5594_(null, pos, state.m_60827_().m_56775_(), SoundSource.BLOCKS, 1.0F,
                empower ? 0.6F : 0.8F);
        }

        @Override
        public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
            Player player = context.m_43723_();
            Level level = context.m_43725_();
            BlockPos pos = context.m_8083_();
            BlockState state = level.m_8055_(pos);
            // Fails before any branch when there is no player or either permission check rejects
            // the position or clicked face.
            if (player == null || !level.m_7966_(player, pos) || !player.m_36204_(pos, context.m_43719_(), stack)) {
                return InteractionResult.FAIL;
            }
            // A click on any part of a node structure is redirected to its base, but only when the
            // base entity is a NODE_FABRICATOR machine.
            if (state.m_60734_() instanceof NodePartBlock) {
                BlockPos base = NodePartBlock.base(pos, state);
                if (level.m_46805_(base) && level.m_7702_(base) instanceof MachineEntity node
                    && node.kind == MachineKind.NODE_FABRICATOR) {
                    // With m_6144_ set the base is broken, but only if the posted BreakEvent is
                    // not cancelled; otherwise the structure is rotated.
                    if (player.m_6144_()) {
                        if (!level.f_46443_
                            && !MinecraftForge.EVENT_BUS.post(
                                new BlockEvent.BreakEvent(level, base, node.m_58900_(), player))) {
                            level.m_46953_(base, true, player);
                        }
                    } else if (!level.f_46443_ && NodeStructure.rotate(node, player)) {
                        playRotateSound(level, base, node.m_58900_(), false);
                    }
                    // Both sides return the result m_19078_ picks from f_46443_, while world
                    // changes happen only when f_46443_ is false.
                    return InteractionResult.m_19078_(level.f_46443_);
                }
            }
            // Dismantling requires m_6144_; a sneaking click on a quantum jar is taken here, so
            // the jar branch below only turns jars.
            if (((state.m_60734_() instanceof MachineBlock || state.m_60734_() instanceof QuantumJarBlock)
                && player.m_6144_())) {
                if (!level.f_46443_
                    && !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
                    // Catalyst machines whose state holds a "ritual" entry refuse to be
                    // dismantled; this check follows the BreakEvent post.
                    if (level.m_7702_(pos) instanceof MachineEntity machine
                        && machine.kind.catalyst() && machine.state.m_128441_("ritual")) return InteractionResult.FAIL;
                    level.m_46953_(pos, true, player);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // A cancelled BreakEvent is used as a refusal; otherwise the jar's facing advances by
            // m_122427_ on each use.
            if (level.m_7702_(pos) instanceof QuantumJarBlock.Entity jar) {
                if (!level.f_46443_
                    && !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
                    jar.face(jar.facing().m_122427_());
                    playRotateSound(level, pos, state, false);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // Non-sneaking clicks on the fabricator block itself rotate the whole structure
            // through NodeStructure instead of the block state.
            if (state.m_60734_() instanceof MachineBlock machineBlock && machineBlock.kind == MachineKind.NODE_FABRICATOR) {
                if (!level.f_46443_
                    && level.m_7702_(pos) instanceof MachineEntity structureEntity
                    && NodeStructure.rotate(structureEntity, player)) {
                    playRotateSound(level, pos, state, false);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            if (state.m_60734_() instanceof MachineBlock machineBlock && isSixWay(machineBlock.kind)) {
                if (!level.f_46443_
                    && !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
                    Direction current = state.m_61143_(MachineBlock.FACING);
                    Direction chosen = null;
                    // Turn to the next side that has something to work with, otherwise just the next side.
                    for (int index = 1; index < 6; index++) {
                        Direction candidate = Direction.m_122376_((current.m_122411_() + index) % 6);
                        if (validTarget(level, pos, machineBlock.kind, candidate)) {
                            chosen = candidate;
                            break;
                        }
                    }
                    // With no valid target the machine still moves one step, e.g. from index 5 to
                    // 0.
                    if (chosen == null) chosen = Direction.m_122376_((current.m_122411_() + 1) % 6);
                    level.m_7731_(pos, state.m_61124_(MachineBlock.FACING, chosen), 3);
                    // changed() runs after the new state is set, so the entity sees the new
                    // facing.
                    if (level.m_7702_(pos) instanceof MachineEntity machineEntity) machineEntity.changed();
                    level.m_46672_(pos, machineBlock);
                    playRotateSound(level, pos, state, false);
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            // Any other block is turned clockwise by 90 degrees. Block states are shared
            // instances, so an unchanged reference means the block cannot rotate and the call
            // falls through to the parent.
            BlockState rotated = state.rotate(level, pos, Rotation.CLOCKWISE_90);
            if (rotated != state) {
                if (!level.f_46443_
                    && !MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) {
                    level.m_7731_(pos, rotated, 3);
                    if (level.m_7702_(pos) instanceof MachineEntity machineEntity) machineEntity.changed();
                    playRotateSound(level, pos, state, player.m_6144_());
                }
                return InteractionResult.m_19078_(level.f_46443_);
            }
            return super.onItemUseFirst(stack, context);
        }

        @Override
        public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag tag) {
            return new ICapabilityProvider() {
                // The storage is created lazily once per provider and reads the stack tag on every
                // call, so it holds no state of its own.
                private final LazyOptional<IEnergyStorage> energy = LazyOptional.of(() -> new IEnergyStorage() {
                    @Override public int receiveEnergy(int maxReceive, boolean simulate) {
                        int energy = stack.m_41782_() ? stack.m_41783_().m_128451_("rensatorEnergy") : 0;
                        int missing = TCAspects.catalog().primals().stream()
                            .mapToInt(a -> Math.max(0, capacity(stack) - vis(stack, a))).sum();
                        // Accepts the smaller of maxReceive (negative treated as 0) and the room
                        // left. The room is the missing vis times ENERGY_PER_VIS minus the buffer,
                        // computed in long so the product cannot overflow. For example, with 30
                        // vis missing, a buffer of 40 and an offer of 5,000, it accepts 2,960.
                        int accepted = (int) Math.min(Math.max(0, maxReceive),
                            Math.max(0L, missing * (long) ENERGY_PER_VIS - energy));
                        // A simulation, or a call with no room, returns without writing the tag.
                        if (simulate || accepted == 0) return accepted;
                        energy += accepted;
                        // Primals are filled in catalog order, each in steps of at most
                        // VIS_PER_STEP; any remainder under 100 stays in the buffer.
                        for (Aspect aspect : TCAspects.catalog().primals()) {
                            while (energy >= ENERGY_PER_VIS && vis(stack, aspect) < capacity(stack)) {
                                int inserted = receiveVis(stack, aspect,
                                    Math.min(VIS_PER_STEP, energy / ENERGY_PER_VIS), false);
                                if (inserted == 0) break;
                                energy -= inserted * ENERGY_PER_VIS;
                            }
                        }
                        stack.m_41784_().m_128405_("rensatorEnergy", energy);
                        return accepted;
                    }
                    // Extraction is refused, which also keeps chargeFromInventory from pulling out
                    // of another scepter.
                    @Override public int extractEnergy(int maxExtract, boolean simulate) { return 0; }
                    @Override public int getEnergyStored() {
                        // Reports stored vis at ENERGY_PER_VIS each, plus the unconverted buffer.
                        return TCAspects.catalog().primals().stream().mapToInt(a -> vis(stack, a)).sum() * ENERGY_PER_VIS
                            + (stack.m_41782_() ? stack.m_41783_().m_128451_("rensatorEnergy") : 0);
                    }
                    @Override public int getMaxEnergyStored() {
                        // The maximum counts only vis capacity across all primals and leaves out
                        // the buffer. With capacity 250 and six primals it would be 150,000.
                        return capacity(stack) * TCAspects.catalog().primals().size() * ENERGY_PER_VIS;
                    }
                    @Override public boolean canExtract() { return false; }
                    @Override public boolean canReceive() { return true; }
                });
                @Override public <T> LazyOptional<T> getCapability(Capability<T> capability, @Nullable Direction side) {
                    // Only ENERGY is exposed; every other capability gets an empty optional.
                    return capability == ForgeCapabilities.ENERGY ? energy.cast() : LazyOptional.empty();
                }
            };
        }
    }

    public static class Pen extends ScribingToolsItem {
        /**
         * Durability is 3,000 for every stack, whatever its contents.
         */
        @Override public int getMaxDamage(ItemStack stack) { return 3_000; }
    }

    private TechWands() {}
}
