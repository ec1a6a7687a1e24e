// Stand-in for Thaumcraft API's NodeApi: reads and changes an aura node's charge, base, type and modifier.
package thaumcraft.api.nodes;

import tc4revival.content.*;
import thaumcraft.api.aspects.*;

public final class NodeApi {
    /** Copies of the node's state at one moment. */
    public record Snapshot(AspectList charge, AspectList base, AuraNodeType type, AuraNodeModifier modifier) {}

    public static Snapshot snapshot(AuraNodeBlockEntity node) {
        return new Snapshot(AspectList.from(node.charge()), AspectList.from(node.base()), node.permanentType(), node.permanentModifier());
    }

    public static AspectList getBase(AuraNodeBlockEntity node) { return AspectList.from(node.base()); }

    /** Takes up to amount from the charge; returns what was (or would be) taken. */
    public static int extract(AuraNodeBlockEntity node, Aspect aspect, int amount, boolean simulate) {
        int taken = Math.min(Math.max(0, amount), node.charge().amount(aspect.unwrap()));
        if (!simulate && taken > 0) { node.charge().remove(aspect.unwrap(), taken); node.changed(); }
        return taken;
    }

    /** Adds to the charge, never above the base; returns what was (or would be) added. */
    public static int insert(AuraNodeBlockEntity node, Aspect aspect, int amount, boolean simulate) {
        int room = node.base().amount(aspect.unwrap()) - node.charge().amount(aspect.unwrap());
        int added = Math.max(0, Math.min(amount, room));
        if (!simulate && added > 0) { node.charge().add(aspect.unwrap(), added); node.changed(); }
        return added;
    }

    /** Sets the base, type and modifier, keeping the charge. */
    public static void edit(AuraNodeBlockEntity node, AspectList base, AuraNodeType type, AuraNodeModifier modifier) {
        node.set(node.charge(), base.unwrap().copy(), type, modifier);
    }

    /** Makes the node anew with this base; an empty node starts without charge and has to regrow it. */
    public static void configure(AuraNodeBlockEntity node, AspectList aspects, AuraNodeType type, AuraNodeModifier modifier, boolean empty) {
        node.set(empty ? new tc4revival.aspect.AspectAmounts() : aspects.unwrap().copy(), aspects.unwrap().copy(), type, modifier);
    }

    private NodeApi() {}
}
