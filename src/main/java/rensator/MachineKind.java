package rensator;

import java.util.Locale;

import net.minecraftforge.fml.ModList;

/**
 * Every machine the mod registers, in creative tab order. The dependency names the mod a kind
 * needs ("" for none); energy and essentia capacities of 0 mean the kind stores none.
 */
public enum MachineKind {
    IGNIS_INCINERATOR("", 0, 64),
    BOTANICAL_PURIFIER("botania", 0, 0),
    SANGUINE_INFUSER("bloodmagic", 0, 0),
    ESSENTIA_DYNAMO("", 40_000, 64),
    NODE_DYNAMO("", 40_000, 0),
    HIPPIE_DYNAMO("botania", 40_000, 0),
    BLOOD_DYNAMO("bloodmagic", 40_000, 0),
    ENERGY_CONDENSER("", 10_000_000, 64),
    QUANTUM_JAR("", 0, 1_024),
    CREATIVE_JAR("", 0, 640),
    ESSENTIA_RESERVOIR("", 0, 4_096),
    ESSENTIA_COIL("", 0, 0),
    ITEM_COIL("", 0, 0),
    GALVANIZED_BELLOWS("", 1_000_000, 0),
    ELDRITCH_CONSUMER("", 10_000_000, 64),
    ECOLOGIC_TRANSMUTER("", 10_000_000, 0),
    ORDERLY_LAMP("", 0, 64),
    ADVANCED_DECONSTRUCTION_TABLE("", 0, 0),
    ESSENTIA_FUSOR("", 10_000_000, 192),
    // NodeFabrication.parameters(255, 255).energy(): strength 255 costs 49,610,138.
    NODE_FABRICATOR("", 49_610_138, 255),
    MANA_FABRICATOR("botania", 10_000_000, 0),
    MANA_EXCHANGER("botania", 10_000_000, 0),
    BLOOD_FABRICATOR("bloodmagic", 10_000_000, 0),
    EARTH_CRYSTAL("", 0, 0),
    FIRE_CRYSTAL("", 0, 0),
    WATER_CRYSTAL("", 0, 0),
    LIGHT_CRYSTAL("", 0, 0),
    DARK_CRYSTAL("", 0, 0),
    EARTH_CATALYST("", 0, 0),
    FIRE_CATALYST("", 0, 0),
    WATER_CATALYST("", 0, 0),
    LIGHT_CATALYST("", 0, 0),
    DARK_CATALYST("", 0, 0),
    EXISTENCE_BURNER("", 0, 0),
    // Each sacrifice of the dynamic burner costs 10,000; the buffer holds ten.
    DYNAMIC_EXISTENCE_BURNER("", 100_000, 0),
    EXISTENCE_PYLON_1("", 0, 0),
    EXISTENCE_PYLON_2("", 0, 0),
    EXISTENCE_PYLON_3("", 0, 0),
    EXISTENCE_FOUNTAIN("", 0, 0),
    EXISTENCE_CROP_FERTILISER("", 0, 0),
    EXISTENCE_CROP_HARVESTER("", 0, 0),
    EXISTENCE_SEALING_DEVICE("", 0, 0);

    public final String dependency;
    public final int energyCapacity;
    public final int essentiaCapacity;

    MachineKind(String dependency, int energyCapacity, int essentiaCapacity) {
        this.dependency = dependency;
        this.energyCapacity = energyCapacity;
        this.essentiaCapacity = essentiaCapacity;
    }

    /** The registry id: the lower-case name. */
    public String id() { return name().toLowerCase(Locale.ROOT); }

    /** A kind runs only when the mod it depends on is loaded. */
    public boolean enabled() { return dependency.isEmpty() || ModList.get().isLoaded(dependency); }

    public boolean crystal() { return name().endsWith("_CRYSTAL"); }

    public boolean catalyst() { return name().endsWith("_CATALYST"); }

    public boolean processor() { return this == IGNIS_INCINERATOR || this == BOTANICAL_PURIFIER || this == SANGUINE_INFUSER; }

    public boolean dynamo() { return name().endsWith("_DYNAMO"); }

    public boolean jar() { return this == QUANTUM_JAR || this == CREATIVE_JAR || this == ESSENTIA_RESERVOIR; }
}
