package rensator;

import net.minecraft.world.item.Item;

/** A purified ore; stage 0 to 5 is purified_ore_1 to purified_ore_6. The ingot and the passes ledger live in its tag. */
public class PurifiedOreItem extends Item {
    public final int stage;

    public PurifiedOreItem(int stage) {
        super(new Item.Properties());
        this.stage = stage;
    }
}
