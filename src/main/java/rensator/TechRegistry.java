/*
 * Declares every block, item, block entity type, menu and creative tab under the rensator
 * namespace through deferred registers, which register() must attach to the mod event bus. The
 * static block fills MACHINES with one block per MachineKind and MATERIALS with the loose items,
 * in insertion order. Both maps are read later, when the suppliers run, to build the shared
 * machine block entity type and the creative tab contents. item() checks MATERIALS first and then
 * the global item registry.
 */
package rensator;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import thaumcraft.api.ThaumcraftApi;

public final class TechRegistry {
  public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "rensator");
  public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "rensator");
  public static final DeferredRegister<BlockEntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "rensator");
  public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "rensator");
  public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "rensator");
  /**
   * As an EnumMap, this iterates in MachineKind declaration order; QUANTUM_JAR is put first but
   * still appears at its enum position.
   */
  public static final EnumMap<MachineKind, RegistryObject<? extends Block>> MACHINES = new EnumMap<>(MachineKind.class);
  /**
   * A LinkedHashMap keeps registration order, which becomes the order of these items in the
   * creative tab.
   */
  public static final Map<String, RegistryObject<Item>> MATERIALS = new LinkedHashMap<>();

  public static final RegistryObject<Block> GLASS = BLOCKS.register("quantized_glass", () -> new GlassBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50058_).m_60978_(.3f)));
  public static final RegistryObject<Block> GLASS_PANE = BLOCKS.register("quantized_glass_pane", () -> new IronBarsBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50185_)));
  public static final RegistryObject<Block> BASALT = BLOCKS.register("basalt", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50137_)));
  public static final RegistryObject<Block> NODE_PART = BLOCKS.register("node_fabricator_part", NodePartBlock::new);
  public static final RegistryObject<QuantumJarBlock> QUANTUM_JAR = BLOCKS.register("quantum_jar", QuantumJarBlock::new);
  /**
   * Assigned in the static block, since its valid-block list is drawn from MACHINES.
   */
  public static final RegistryObject<BlockEntityType<BlockEntity>> MACHINE;
  public static final RegistryObject<BlockEntityType<NodePartEntity>> NODE_PART_ENTITY;
  /**
   * The factory reads one value from the opening buffer with m_130135_, so the server must write
   * that value when it opens this menu.
   */
  public static final RegistryObject<MenuType<MachineMenu>> MENU = MENUS.register("machine", () -> IForgeMenuType.create((id, inventory, data) -> new MachineMenu(id, inventory, data.m_130135_())));

  /**
   * Machine, glass and basalt items are not in MATERIALS, so they are looked up as rensator ids in
   * the Forge item registry. An unknown id yields whatever that registry returns for a missing
   * key.
   */
  public static Item item(String id) { return MATERIALS.containsKey(id) ? MATERIALS.get(id).get() : ForgeRegistries.ITEMS.getValue(Rensator.id(id)); }

  /**
   * Each of the five registers must be attached, or its entries are never created.
   */
  public static void register(IEventBus bus) {
    BLOCKS.register(bus); ITEMS.register(bus); ENTITIES.register(bus); MENUS.register(bus); TABS.register(bus);
  }

  static {
    // The jar is skipped in the loop below because it has its own block and item classes, yet it
    // still joins MACHINES so it shares the machine block entity type.
    MACHINES.put(MachineKind.QUANTUM_JAR, QUANTUM_JAR);
    ITEMS.register("quantum_jar", () -> new QuantumJarItem(QUANTUM_JAR.get()));
    for (var kind : MachineKind.values()) {
      if (kind == MachineKind.QUANTUM_JAR) continue;
      // Each iteration captures its own kind and block, so every supplier builds the right
      // MachineBlock.
      var block = BLOCKS.register(kind.id(), () -> new MachineBlock(kind));
      MACHINES.put(kind, block);
      ITEMS.register(kind.id(), () -> new MachineBlockItem(block.get(), new Item.Properties()));
    }
    ITEMS.register("quantized_glass", () -> new BlockItem(GLASS.get(), new Item.Properties()));
    ITEMS.register("quantized_glass_pane", () -> new BlockItem(GLASS_PANE.get(), new Item.Properties()));
    ITEMS.register("basalt", () -> new BlockItem(BASALT.get(), new Item.Properties()));
    for (var id : List.of("neutronized_metal", "enchanted_coil", "neutronized_gear", "pen_core", "sacrificial_ingot", "life_coil", "mana_coil", "manasteel_gear", "energized_wand_core")) MATERIALS.put(id, ITEMS.register(id, () -> new Item(new Item.Properties())));
    MATERIALS.put("technoturge_scepter_core", ITEMS.register("technoturge_scepter_core", () -> new Item(new Item.Properties()) { @Override public boolean m_5812_(ItemStack s) { return true; } }));
    // Each TechItem gets the same id it is registered under, which is what its per-id branches
    // test.
    for (var id : List.of("coil_coupler", "potency_gem", "ritual_tome", "existence_gem", "fire_gem", "pure_existence_plate", "magical_beast_wing")) MATERIALS.put(id, ITEMS.register(id, () -> new TechItem(id)));
    MATERIALS.put("pen", ITEMS.register("pen", TechWands.Pen::new));
    MATERIALS.put("technoturge_scepter", ITEMS.register("technoturge_scepter", TechWands.Scepter::new));
    MATERIALS.put("fusion_focus", ITEMS.register("fusion_focus", FusionFocus::new));
    // The copy into value lets the lambda capture a fixed number, since the loop counter changes.
    // Stage 0 registers purified_ore_1 with value 0, up to purified_ore_6 with value 5.
    for (int stage = 0; stage < 6; stage++) { int value = stage; MATERIALS.put("purified_ore_" + (stage + 1), ITEMS.register("purified_ore_" + (stage + 1), () -> new PurifiedOreItem(value))); }
    // One type covers every MACHINES block: QuantumJarBlock states get QuantumJarBlock.Entity and
    // all others get MachineEntity.create. The block array is built when the supplier runs, after
    // MACHINES is full, and m_58966_ receives null.
    MACHINE = ENTITIES.register("machine", () -> BlockEntityType.Builder.m_155273_((pos, state) -> state.m_60734_() instanceof QuantumJarBlock ? new QuantumJarBlock.Entity(pos, state) : MachineEntity.create(pos, state), MACHINES.values().stream().map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));
    NODE_PART_ENTITY = ENTITIES.register("node_fabricator_part", () -> BlockEntityType.Builder.m_155273_(NodePartEntity::new, NODE_PART.get()).m_58966_(null));
    // The icon is neutronized_metal. The tab lists only machines whose kind is enabled(), then the
    // three building blocks and every MATERIALS default stack except the six purified ores. It
    // adds the fluid bucket only when botania is loaded, and ends with the wand from
    // ThaumcraftApi.createWand.
    TABS.register("rensator", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.rensator")).m_257737_(() -> new ItemStack(MATERIALS.get("neutronized_metal").get())).m_257501_((params, output) -> {
      for (var entry : MACHINES.entrySet()) if (entry.getKey().enabled()) output.m_246326_(entry.getValue().get());
      output.m_246326_(GLASS.get()); output.m_246326_(GLASS_PANE.get()); output.m_246326_(BASALT.get());
      // Default stacks are used, so existence_gem appears with its m_41721_ value already set.
      MATERIALS.forEach((id, item) -> { if (!id.startsWith("purified_ore_")) output.m_246342_(item.get().m_7968_()); });
      if (ModList.get().isLoaded("botania")) output.m_246326_(TechFluids.BUCKET.get());
      output.m_246342_(ThaumcraftApi.createWand("rensator:electric", "thaumium", false, false));
    }).m_257652_());
  }

  private TechRegistry() {}
}
