/*
 * Jar item that stores contents and an optional filter in its own tags, stacks only while empty
 * and unfiltered, reports a 0 to 13 level and a colour from its contents, and uses the block's
 * transfer method when used on any essentia jar entity. Older stacks that kept contents in a
 * block-entity tag are converted when the damageable check first runs on them, through the same
 * legacy reader the block entity uses on load.
 */
package rensator;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaJarItem;

import rensator.client.MachineRenderer;

/// Portable Quantum Jar holding a single aspect and an optional aspect filter.
public class QuantumJarItem extends EssentiaJarItem {
    public QuantumJarItem(QuantumJarBlock block) {
        super(block, false);
    }

    @Override
    public int capacity() {
        return QuantumJarBlock.CAPACITY;
    }

    protected Item form(boolean pure) {
        // Returns this same item for either flag value, so both forms map to the quantum jar.
        return this;
    }

    protected boolean portable(ItemStack stack) {
        // A filter or any stored aspect limits the stack size to 1, so jars with different
        // contents cannot merge.
        return stack.m_41782_() && (stack.m_41783_().m_128441_("AspectFilter")
                || !storedAspects(stack).isEmpty());
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        return portable(stack) ? 1 : super.getMaxStackSize(stack);
    }

    public boolean m_142522_(ItemStack stack) {
        return !storedAspects(stack).isEmpty();
    }

    public int m_142158_(ItemStack stack) {
        long total = storedAspects(stack).total();
        // Rounded share of 13, clamped to 1..13 once anything is stored, so a tiny amount still
        // shows 1 and a full jar shows 13.
        return total == 0 ? 0
                : Mth.m_14045_(Math.round(13 * total / (float) capacity()), 1, 13);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        var aspects = storedAspects(stack);
        // The colour comes from the first stored aspect.
        return aspects.isEmpty() ? super.m_142159_(stack) : aspects.aspects().get(0).color();
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flags) {
        super.m_7373_(stack, level, tooltip, flags);
        tooltip.add(Component.m_237110_(
                        "screen.rensator.essentia",
                        storedAspects(stack).total(), capacity())
                .m_130940_(ChatFormatting.GRAY));
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return MachineRenderer.itemRenderer();
            }
        });
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        var player = context.m_43723_();
        // Passes for no player, sneaking, or a target that is not an essentia jar entity; any such
        // entity, not only the quantum one, gets the shared transfer.
        if (player == null || player.m_6144_()
                || !(context.m_43725_().m_7702_(context.m_8083_())
                instanceof EssentiaJarBlockEntity jar))
            return InteractionResult.PASS;
        return QuantumJarBlock.transfer(context.m_43725_(), context.m_8083_(), context.m_43719_(),
                jar, player, context.m_43724_(), this);
    }

    /// Moves legacy block-entity contents into the item's own tags and drops the old block-entity tag.
    @Override
    public boolean isDamageable(ItemStack stack) {
        var item = stack.m_41783_();
        // Only stacks with a compound block-entity tag holding essentia or filter are touched;
        // tags already in the new layout take precedence over the legacy ones, and the old tag is
        // removed either way.
        if (item != null && item.m_128425_("BlockEntityTag", 10)) {
            var legacy = item.m_128469_("BlockEntityTag");
            if (legacy.m_128441_("essentia") || legacy.m_128441_("filter")) {
                if (!item.m_128441_("Aspects") && !item.m_128441_("AspectFilter"))
                    readLegacyContents(legacy, item);
                stack.m_41749_("BlockEntityTag");
            }
        }
        return super.isDamageable(stack);
    }

    static void readLegacyContents(CompoundTag legacy, CompoundTag item) {
        var aspects = legacy.m_128469_("essentia").m_128437_("Aspects", 10);
        var filter = legacy.m_128461_("filter");
        if (!aspects.isEmpty()) {
            // Only the first legacy aspect is kept, with its amount capped at the jar capacity; an
            // entry with no positive amount or an empty key is dropped.
            var entry = aspects.m_128728_(0).m_6426_();
            var amount = Math.min(QuantumJarBlock.CAPACITY, entry.m_128451_("amount"));
            if (amount > 0 && !entry.m_128461_("key").isEmpty()) {
                entry.m_128405_("amount", amount);
                var contents = new ListTag();
                contents.add(entry);
                item.m_128365_("Aspects", contents);
                // When contents are kept, a legacy filter is replaced by the stored aspect's key.
                if (!filter.isEmpty()) filter = entry.m_128461_("key");
            }
        }
        // A legacy filter is still written when the contents were dropped.
        if (!filter.isEmpty()) item.m_128359_("AspectFilter", filter);
    }
}
