/*
 * Builds the Forge config spec once, in a static initializer. An "energy" section holds bounded
 * integer values for each machine, followed by top-level toggles and the HUD position. The public
 * fields are the value handles the rest of the code reads.
 */
package rensator;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TechConfig
{
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue CONDENSER, BIOME, CONSUMER, BELLOWS, FUSOR,
        MANA_FAB, BLOOD_FAB, EXCHANGER, HUD_X, HUD_Y;
    public static final ForgeConfigSpec.BooleanValue TREASURE_VILLAGERS, SMELTING_BONUS, HUD, FANCY, CROOKED_LABELS;

    static
    {
        var b = new ForgeConfigSpec.Builder();
        // Everything defined between push and pop lands in the energy section, and later entries
        // sit at the top level.
        b.push("energy");
        CONDENSER = b.defineInRange("condenser", 1_000_000, 1, 10_000_000);
        BIOME = b.defineInRange("biomeTransmuter", 20_000, 1, 10_000_000);
        CONSUMER = b.defineInRange("eldritchConsumer", 20_000, 1, 10_000_000);
        BELLOWS = b.defineInRange("galvanizedBellows", 500, 1, 1_000_000);
        FUSOR = b.defineInRange("essentiaFusor", 1_000, 1, 10_000_000);
        MANA_FAB = b.defineInRange("manaFabricator", 1_000_000, 1, 10_000_000);
        BLOOD_FAB = b.defineInRange("bloodFabricator", 1_000_000, 1, 10_000_000);
        EXCHANGER = b.defineInRange("manaExchanger", 1_000, 1, 10_000_000);
        b.pop();
        TREASURE_VILLAGERS = b.comment("Original optional treasure villagers can cause destructive world effects. Disabled in 0.12.5 by default.")
            .define("treasureVillagers", false);
        SMELTING_BONUS = b.define("infernalFurnaceOreBonus", true);
        HUD = b.define("showExistenceHud", true);
        // The HUD offsets are limited to the range 0 to 4096.
        HUD_X = b.defineInRange("hudX", 16, 0, 4096);
        HUD_Y = b.defineInRange("hudY", 75, 0, 4096);
        FANCY = b.define("fancyEffects", true);
        CROOKED_LABELS = b.define("crookedLabels", true);
        SPEC = b.build();
    }

    private TechConfig() {}
}
