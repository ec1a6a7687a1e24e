// Stand-in for the Thaumcraft revival mod's CastingWandItem: a wand of a rod and caps holding vis per primal aspect.
package tc4revival.content;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import tc4revival.aspect.*;
import thaumcraft.api.wands.*;

/** Tags: "rod", "cap", "sceptre" and "vis" (a compound of vis by aspect tag). */
public class CastingWandItem extends Item {
    public CastingWandItem() { super(new Item.Properties().m_41487_(1)); }

    public WandParts.Rod rod(ItemStack stack) {
        return WandParts.Rod.require(stack.m_41782_() && stack.m_41783_().m_128441_("rod") ? stack.m_41783_().m_128461_("rod") : "wood");
    }

    public boolean isSceptre(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128471_("sceptre"); }

    /** Vis of each primal the wand holds at most. */
    public int capacity(ItemStack stack) { return rod(stack).capacity() * (isSceptre(stack) ? 3 : 2) / 2; }

    public int vis(ItemStack stack, Aspect aspect) {
        return stack.m_41782_() ? stack.m_41783_().m_128469_("vis").m_128451_(aspect.tag()) : 0;
    }

    /** Only primals are taken; returns the vis that was (or would be) added. */
    public int receiveVis(ItemStack stack, Aspect aspect, int amount, boolean simulate) {
        int added = aspect.primal() ? Math.max(0, Math.min(amount, capacity(stack) - vis(stack, aspect))) : 0;
        if (!simulate && added > 0) {
            CompoundTag vis = stack.m_41784_().m_128469_("vis");
            vis.m_128405_(aspect.tag(), vis.m_128451_(aspect.tag()) + added);
            stack.m_41784_().m_128365_("vis", vis);
        }
        return added;
    }

    /** A wand of this item; a full one starts with every primal at capacity. */
    public ItemStack create(WandParts.Rod rod, WandParts.Cap cap, boolean sceptre, boolean full) {
        ItemStack stack = new ItemStack(this);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("rod", rod.id());
        tag.m_128359_("cap", cap.id());
        tag.m_128379_("sceptre", sceptre);
        if (full) for (Aspect a : TCAspects.catalog().primals()) receiveVis(stack, a, capacity(stack), false);
        return stack;
    }

    /** Runs the update hook registered for the rod while a player carries the wand. */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && entity instanceof Player player) WandRod.update(rod(stack).id(), stack, player);
    }

    /** Wanding a block that knows what to do with a wand. */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        return context.m_43725_().m_8055_(context.m_8083_()).m_60734_() instanceof IWandable target
                ? target.onWandUseFirst(stack, context) : InteractionResult.PASS;
    }
}
