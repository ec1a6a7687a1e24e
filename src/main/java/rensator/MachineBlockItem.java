/*
 * Item form of every machine block: its client renderer comes from MachineRenderer, and its
 * tooltip is built from the block entity data stored on the stack. The tooltip adds the base lines
 * first, then stops unless the block is a MachineBlock with non-empty stored data. It then appends
 * one line per recognised entry, reading most from the root tag and a few from its nested state
 * tag. Kind-specific rules decide which entries apply.
 */
package rensator;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.items.ItemStackHandler;

import tc4revival.aspect.AspectNbt;
import tc4revival.aspect.TCAspects;

import rensator.client.MachineRenderer;

/** Machine item that shows the block entity data it carries in its tooltip. */
public class MachineBlockItem extends BlockItem {
    public MachineBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // The renderer is fetched from MachineRenderer each time it is requested.
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return MachineRenderer.itemRenderer();
            }
        });
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        // Nothing more is added for a block that isn't a MachineBlock or for a stack without
        // stored data.
        if (!(m_40614_() instanceof MachineBlock machine)) return;
        var kind = machine.kind;
        var tag = BlockItem.m_186336_(stack);
        if (tag == null || tag.m_128456_()) return;
        // Existence and the item filter come from this nested state tag; every other entry below
        // is read from the root tag.
        var state = tag.m_128469_("state");
        // Energy shows only for kinds with a capacity, as the stored amount out of energyCapacity,
        // and shows even when the stored value is 0.
        if (kind.energyCapacity > 0 && tag.m_128441_("energy"))
            tooltip.add(Component.m_237110_("screen.rensator.energy",
                    tag.m_128451_("energy"), kind.energyCapacity).m_130940_(ChatFormatting.GRAY));
        // mana is read from the root tag and shown whenever some is stored
        if (tag.m_128451_("mana") > 0)
            tooltip.add(Component.m_237110_("screen.rensator.mana", tag.m_128451_("mana"))
                    .m_130940_(ChatFormatting.AQUA));
        if (ExistenceLogic.capacity(kind) > 0 && state.m_128451_("existence") > 0)
            tooltip.add(Component.m_237110_("screen.rensator.existence",
                    state.m_128451_("existence"), ExistenceLogic.capacity(kind)).m_130940_(ChatFormatting.GREEN));
        if (tag.m_128425_("essentia", 10)) {
            var amounts = AspectNbt.read(tag.m_128469_("essentia"),
                    TCAspects.catalog()).amounts();
            // Aspects with a count of zero or less are skipped, so an essentia tag whose counts
            // are all zero adds no lines.
            if (!amounts.isEmpty()) amounts.view().forEach((aspect, count) -> {
                if (count > 0)
                    tooltip.add(Component.m_237113_(aspect.displayName() + ": " + count).m_130940_(ChatFormatting.LIGHT_PURPLE));
            });
        }
        if (tag.m_128425_("filter", 8)) {
            // A filter string that MachineLogic.aspect doesn't resolve adds no line.
            var filter = MachineLogic.aspect(tag.m_128461_("filter"));
            if (filter != null) tooltip.add(Component.m_237110_("tooltip.rensator.filter",
                    filter.displayName()).m_130940_(ChatFormatting.YELLOW));
        }
        if (state.m_128425_("itemFilter", 10)) {
            var item = ItemStack.m_41712_(state.m_128469_("itemFilter"));
            if (!item.m_41619_()) tooltip.add(Component.m_237110_("tooltip.rensator.filter",
                    item.m_41786_()).m_130940_(ChatFormatting.YELLOW));
        }
        if (tag.m_128471_("boost")) tooltip.add(Component.m_237115_("tooltip.rensator.boosted").m_130940_(ChatFormatting.GOLD));
        if (tag.m_128441_("redstone") && !kind.processor() && !kind.jar()
                && kind != MachineKind.GALVANIZED_BELLOWS && kind != MachineKind.MANA_FABRICATOR
                && kind != MachineKind.BLOOD_FABRICATOR) {
            // floorMod keeps the mode in 0 to 2 for any stored value, so -1 gives 2 and 4 gives 1,
            // and the key always names one of three translations; the excluded kinds get no
            // redstone line.
            int mode = Math.floorMod(tag.m_128451_("redstone"), 3);
            tooltip.add(Component.m_237115_("screen.rensator.redstone_" + mode).m_130940_(ChatFormatting.RED));
        }
        if (tag.m_128425_("fluid", 10)) {
            var fluid = FluidStack.loadFluidStackFromNBT(tag.m_128469_("fluid"));
            if (!fluid.isEmpty()) tooltip.add(Component.m_237113_(fluid.getDisplayName().getString() + ": "
                    + fluid.getAmount() + " mB").m_130940_(ChatFormatting.DARK_AQUA));
        }
        if (tag.m_128425_("inventory", 10)) {
            var inventory = new ItemStackHandler(
                    kind == MachineKind.EXISTENCE_CROP_HARVESTER ? 9 : 2);
            var nbt = tag.m_128469_("inventory").m_6426_();
            nbt.m_128405_("Size", inventory.getSlots());
            inventory.deserializeNBT(nbt);
            for (int i = 0; i < inventory.getSlots(); i++) {
                var slot = inventory.getStackInSlot(i);
                if (!slot.m_41619_()) tooltip.add(Component.m_237113_(" - ").m_7220_(slot.m_41786_())
                        .m_130946_(" x" + slot.m_41613_()).m_130940_(ChatFormatting.GRAY));
            }
        }
        // machines with a mode selector show the translated name of the selected mode
        if (tag.m_128441_("mode") && (kind == MachineKind.ECOLOGIC_TRANSMUTER
                || kind == MachineKind.ELDRITCH_CONSUMER || kind == MachineKind.MANA_EXCHANGER)) {
            // Mode counts are 3 for the transmuter, 6 for the consumer and 2 for the exchanger;
            // floorMod wraps the stored value, so a transmuter mode of 5 shows the key
            // mode.rensator.<id>.2.
            int modes = kind == MachineKind.ECOLOGIC_TRANSMUTER ? 3
                    : kind == MachineKind.ELDRITCH_CONSUMER ? 6 : 2;
            int mode = Math.floorMod(tag.m_128451_("mode"), modes);
            tooltip.add(Component.m_237115_("mode.rensator." + kind.id() + "." + mode)
                    .m_130940_(ChatFormatting.DARK_PURPLE));
        }
        if (tag.m_128403_("owner")) {
            // A stored ownerName string is preferred; otherwise the first eight characters of the
            // owner id's text form are shown.
            String owner = tag.m_128425_("ownerName", 8)
                    ? tag.m_128461_("ownerName") : tag.m_128342_("owner").toString().substring(0, 8);
            tooltip.add(Component.m_237110_("tooltip.rensator.owner", owner)
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
