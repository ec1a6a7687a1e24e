/*
 * A jar block that holds one aspect of essentia up to a fixed capacity, ticks its entity on the
 * server only, reports a comparator level from its fill, and swaps essentia with a held jar item
 * on right-click. The static transfer method is shared with the item, which calls it on any
 * essentia jar entity, and picks a direction from the item: an empty item fills from the jar and a
 * single-aspect item pours into it. The nested entity adds suction, insert and extract entry
 * points over the parent jar's container methods, builds an item stack carrying its contents and
 * filter, and converts older saved tags to the current layout on load.
 */
package rensator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.AspectNbt;
import tc4revival.content.EssentiaJarBlock;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaJarItem;
import tc4revival.content.EssentiaVessel;

import thaumcraft.api.aspects.IAspectSource;
import thaumcraft.api.aspects.IEssentiaStorage;

/// The Quantum Jar machine block. Its entity is also a Thaumcraft
/// {@code IAspectSource} and {@code IEssentiaStorage}, and jar items exchange essentia with it on right-click.
public class QuantumJarBlock extends EssentiaJarBlock {
    /**
     * Shared by the block entity and the item, so both report the same capacity.
     */
    static final int CAPACITY = MachineKind.QUANTUM_JAR.essentiaCapacity;

    public QuantumJarBlock() {
        // The default state faces north; the property itself is added to the state definition
        // below, after the parent's properties.
        m_49959_(m_49966_().m_61124_(MachineBlock.FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(MachineBlock.FACING);
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new Entity(pos, state);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned on the client, and the lambda still checks the entity's class
        // before ticking.
        return level.f_46443_ ? null : m_152132_(type, TechRegistry.MACHINE.get(),
                (world, pos, block, entity) -> {
                    if (entity instanceof Entity jar) jar.tick();
                });
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        // Empty jars give 0; otherwise 1 + 14 * amount / CAPACITY in integer math, so one unit
        // gives 1, a full jar 15 and a half-full jar 1 + 7 = 8.
        return level.m_7702_(pos) instanceof Entity jar && jar.amount() > 0
                ? 1 + 14 * jar.amount() / CAPACITY : 0;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        var held = player.m_21120_(hand);
        // Sneaking, another held item or a different block entity fall back to the parent's
        // behaviour.
        if (!player.m_6144_() && held.m_41720_() instanceof EssentiaJarItem item
                && level.m_7702_(pos) instanceof Entity jar)
            return transfer(level, pos, hit.m_82434_(), jar, player, hand, item);
        return super.m_6227_(state, level, pos, player, hand, hit);
    }

    static InteractionResult transfer(Level level, BlockPos pos, Direction side, EssentiaVessel jar,
                                      Player player, InteractionHand hand, EssentiaJarItem item) {
        var held = player.m_21120_(hand);
        // Fails outright when the player may not act at this position with the held stack.
        if (!level.m_7966_(player, pos) || !player.m_36204_(pos, side, held))
            return InteractionResult.FAIL;
        var aspects = item.storedAspects(held);
        // An empty item draws as much of the jar's aspect as it can hold; an item filter naming a
        // different aspect blocks the draw.
        if (aspects.isEmpty()) {
            var aspect = jar.aspect();
            int amount = Math.min(item.capacity(), jar.amount());
            if (amount <= 0 || aspect == null
                    || held.m_41782_() && held.m_41783_().m_128441_("AspectFilter")
                    && !aspect.tag().equals(held.m_41783_().m_128461_("AspectFilter")))
                return InteractionResult.CONSUME;
            // The client stops here with success, leaving every change to the server.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            // If the container take fails, the item is left unchanged.
            if (!jar.takeFromContainer(aspect, amount)) return InteractionResult.CONSUME;
            aspects.add(aspect, amount);
        } else if (aspects.size() == 1) {
            var aspect = aspects.aspects().get(0);
            // Pours at most the jar's free space, and a non-empty jar accepts only the aspect it
            // already holds.
            int amount = Math.min(aspects.amount(aspect), jar.capacity() - jar.amount());
            if (amount <= 0 || !jar.accepts(aspect) || jar.amount() > 0 && !aspect.equals(jar.aspect()))
                return InteractionResult.CONSUME;
            if (level.f_46443_) return InteractionResult.SUCCESS;
            // The returned value is subtracted as the part not stored, so only the amount the jar
            // took leaves the item; if nothing was stored the item is unchanged.
            amount -= jar.addToContainer(aspect, amount);
            if (amount <= 0) return InteractionResult.CONSUME;
            aspects.remove(aspect, amount);
        } else {
            // Items holding several aspects are refused.
            return InteractionResult.CONSUME;
        }
        var updated = item.withContents(held, aspects);
        // A lone item is replaced in hand; from a larger stack one is removed and the updated jar
        // goes to the inventory, so the other stack members keep their old contents.
        if (held.m_41613_() == 1) player.m_21008_(hand, updated);
        else { held.m_41774_(1); player.m_150109_().m_150079_(updated); }
        player.f_36096_.m_38946_();
        level.m_5594_(null, pos, SoundEvents.f_11918_, SoundSource.BLOCKS, 0.5F, 1);
        return InteractionResult.CONSUME;
    }

    public static class Entity extends EssentiaJarBlockEntity implements IAspectSource, IEssentiaStorage {
        public Entity(BlockPos pos, BlockState state) {
            super((BlockEntityType) TechRegistry.MACHINE.get(), pos, state);
        }

        @Override
        public int capacity() {
            return QuantumJarBlock.CAPACITY;
        }

        public int minimumSuction() {
            // Base suction is 48, or 56 with a filter, plus one per 50 units stored: 120 units
            // give 50 unfiltered or 58 filtered.
            return (filter() == null ? 48 : 56) + amount() / 50;
        }

        public int suction(Direction facing) {
            // Zero when this side cannot take input or the jar is full.
            return canInput(facing) && amount() < capacity() ? minimumSuction() : 0;
        }

        public int availableAmount(Aspect aspect) {
            return aspect != null && aspect.equals(aspect()) ? amount() : 0;
        }

        @Override
        public AspectAmounts contents() {
            return revealedAspects();
        }

        @Override
        public int totalCapacity() {
            return capacity();
        }

        public int capacity(Aspect aspect) {
            // Reports the full capacity rather than the free space, and 0 for a rejected aspect or
            // one that differs from non-empty contents.
            return accepts(aspect) && (amount() == 0 || aspect.equals(aspect())) ? capacity() : 0;
        }

        @Override
        public int insert(Aspect aspect, int amount, boolean simulate) {
            if (amount < 0) throw new IllegalArgumentException("Negative essentia");
            // Clamped to the free space for this aspect, so with 10 units free a request of 15
            // adds 10. A simulated call returns that figure without changing the jar; a real one
            // subtracts whatever addToContainer reports back.
            int added = Math.min(amount, Math.max(0, capacity(aspect) - amount()));
            return simulate || added == 0 ? added : added - addToContainer(aspect, added);
        }

        @Override
        public int extract(Aspect aspect, int amount, boolean simulate) {
            if (amount < 0) throw new IllegalArgumentException("Negative essentia");
            // Only the stored aspect can be taken, and a real extract returns 0 if the container
            // take fails.
            int taken = Math.min(amount, availableAmount(aspect));
            return taken > 0 && (simulate || takeFromContainer(aspect, taken)) ? taken : 0;
        }

        public ItemStack asItem() {
            var item = new ItemStack(m_58900_().m_60734_());
            // Contents are written only when non-empty, and the filter uses the same AspectFilter
            // key that the item and transfer read.
            if (amount() > 0) AspectNbt.write(item.m_41784_(), revealedAspects());
            if (filter() != null)
                item.m_41784_().m_128359_("AspectFilter", filter().tag());
            return item;
        }

        @Override
        public void m_142466_(CompoundTag tag) {
            // Tags without a compound essentia entry are in the current layout and load directly.
            if (!tag.m_128425_("essentia", 10)) {
                super.m_142466_(tag);
                return;
            }
            // Older tags are converted: the copy keeps every other key, the legacy reader fills a
            // scratch item tag, and its first aspect becomes Aspect with a short Amount.
            var migrated = tag.m_6426_();
            var item = new CompoundTag();
            QuantumJarItem.readLegacyContents(tag, item);
            var aspects = item.m_128437_("Aspects", 10);
            if (!aspects.isEmpty()) {
                migrated.m_128359_("Aspect", aspects.m_128728_(0).m_128461_("key"));
                migrated.m_128376_("Amount", (short) aspects.m_128728_(0).m_128451_("amount"));
            }
            if (item.m_128441_("AspectFilter"))
                migrated.m_128359_("AspectFilter", item.m_128461_("AspectFilter"));
            // Facing comes from the block state in place, not from the saved tag.
            migrated.m_128344_("facing", (byte) m_58900_().m_61143_(MachineBlock.FACING).m_122411_());
            super.m_142466_(migrated);
        }
    }
}
