/*
 * Drives machine blocks through the Host harness by placing, clicking with items, breaking,
 * reading tooltips, shift-clicking in menus, rendering screens and reading block shapes and light.
 * The static helpers turn harness state into plain strings or lists, so most checks are one
 * assertEquals against a List.of. Each test opens its own Host in try-with-resources, some as a
 * client and some as a server. Machines sit at AT, or at spots given by at(x, z) that are a few
 * blocks apart.
 */
package rensator;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;
import static rensator.Host.*;
import static rensator.MachineKind.*;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;
import rensator.client.MachineScreen;
import tc4revival.aspect.*;
import tc4revival.content.*;

class MachinesTest {
  /**
   * The machine placed by h.place(kind, FLOOR, UP) ends up here, so clicks and breaks aimed at
   * that machine use AT.
   */
  static final BlockPos AT = FLOOR.m_7494_();
  /**
   * The empty stack, passed to h.use as an empty hand for plain clicks and sneak-clicks.
   */
  static final ItemStack NONE = ItemStack.f_41583_;

  /**
   * Moves only along x and z from FLOOR, so the y stays on the floor plane; a machine placed on
   * such a spot is found through the same step that turns FLOOR into AT.
   */
  static BlockPos at(int x, int z) { return FLOOR.m_7918_(x, 0, z); }

  /**
   * Builds the tooltip with a null level and the NORMAL flag, then reduces each line to its plain
   * string so translated text can be compared directly.
   */
  static List<String> tips(ItemStack stack) {
    List<Component> lines = new ArrayList<>();
    stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.NORMAL);
    return lines.stream().map(Component::getString).toList();
  }

  /**
   * Collects the item entities in a box around AT grown by r; their order follows the level query,
   * so a caller that expects several drops sorts them first.
   */
  static List<ItemStack> drops(Host h, int r) {
    return h.level.m_45976_(ItemEntity.class, new AABB(AT).m_82400_(r)).stream().map(ItemEntity::m_32055_).toList();
  }

  /**
   * Lists the non-empty main-inventory stacks in slot order, using ItemStack.toString, so an entry
   * reads like "1 minecraft:bucket".
   */
  static List<String> carried(Host h) {
    return h.player.m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).map(Object::toString).toList();
  }

  /**
   * Opens the menu with an empty-hand click and renders one frame. It keeps buttons and any text
   * not ending in FFFFFF, then strips the last run of digits, commas and x plus any " #..."
   * suffix. For example, "text \"Mana: 0\" 10,20 #404040" becomes "text \"Mana: 0\"".
   */
  static List<String> screen(Host h, BlockPos pos) {
    h.use(pos, UP, NONE);
    return h.client.renderScreen(0, 0).drawn.stream().filter(s -> s.startsWith("text") && !s.endsWith("FFFFFF") || s.startsWith("button"))
        .map(s -> s.replaceAll(" [0-9,x]+( #.*)?$", "")).toList();
  }

  @Test
  void placeBreakCarry() {
    try (Host h = client()) {
      // A yaw of 90 is what makes the transmuter face EAST in the first assertion.
      h.player.yRot = 90;
      var t = h.place(ECOLOGIC_TRANSMUTER, FLOOR, UP);
      // Checks facing and owner in one list: the placing player's UUID becomes the owner, and each
      // kind picks its own facing for the same UP click.
      assertEquals(List.of(EAST, h.player.m_20148_(), DOWN, DOWN, UP), List.of(t.facing(), t.owner, h.place(ITEM_COIL, at(2, 0), UP).facing(),
          h.place(NODE_DYNAMO, at(4, 0), UP).facing(), h.place(ESSENTIA_DYNAMO, at(6, 0), UP).facing()));
      // Puts 5000 FE straight into the energy capability so the tooltip and the replaced machine
      // can show it was carried over.
      t.getCapability(ForgeCapabilities.ENERGY, null).ifPresent(e -> e.receiveEnergy(5000, false));
      h.use(AT, UP, NONE);
      // Button 1 changes the mode, and the torch click after it changes the redstone setting; both
      // show up later as mode 1 and redstone 2.
      h.player.menuButton(1);
      h.use(AT, UP, new ItemStack(Items.f_41978_));
      // The high long is 0x0000abcd00000000, so the UUID text starts with "0000abcd", which is the
      // owner text the tooltip shows.
      var other = new UUID(0xabcdL << 32, 0);
      t.owner = other;
      // The owner now differs from the breaking player, and the break must still succeed and drop
      // the machine.
      assertTrue(h.player.gameMode.destroyBlock(AT));
      var item = drops(h, 1).get(0);
      assertEquals(List.of("Energy: 5000 / 10000000 FE", "Redstone: runs when unpowered", "Mode: Eerie", "Owner: 0000abcd"), tips(item));
      h.player.sneaking = true;
      // Sneaking while using the dropped item places it as a block, and the block-entity data
      // comes back from the stack.
      h.use(at(0, -3), UP, item);
      var again = (MachineEntity) h.level.m_7702_(at(0, -3).m_7494_());
      assertEquals(List.of(5000, 1, 2, other), List.of(again.energy, again.mode, again.redstone, again.owner));
    }
  }

  @Test
  void tooltipShowsEveryField() {
    try (Host h = client()) {
      // Builds a BlockEntityTag by hand with every field the tooltip reads. Inventory slot 0 stays
      // empty, so only slot 1's gunpowder appears as an item line.
      CompoundTag tag = new CompoundTag(), essentia = new CompoundTag();
      var inventory = new ItemStackHandler(2);
      inventory.setStackInSlot(1, new ItemStack(Items.f_42403_, 5));
      tag.m_128365_("inventory", inventory.serializeNBT());
      AspectNbt.write(essentia, new AspectAmounts().add(MachineLogic.aspect("ignis"), 4));
      tag.m_128365_("essentia", essentia);
      tag.m_128405_("redstone", -1); tag.m_128405_("mode", 7);
      tag.m_128359_("filter", "ordo"); tag.m_128379_("boost", true);
      var stack = stack("eldritch_consumer", 1);
      stack.m_41784_().m_128365_("BlockEntityTag", tag);
      // The expected order is fixed: essentia, filter, boost, redstone, items, then mode; there
      // are no energy or owner lines.
      assertEquals(List.of("Ignis: 4", "Filter: Ordo", "Boosted", "Redstone: runs when unpowered", " - item.minecraft.gunpowder x5",
          "Mode: 3x3, one layer"), tips(stack));
    }
  }

  @Test
  void catalystHoldsWhileRitualRuns() {
    try (Host h = server()) {
      var c = h.place(LIGHT_CATALYST, FLOOR, UP);
      // Fills every frame position of ritual 0 around AT with light crystals, so the sneak-click
      // that follows can start a ritual.
      for (BlockPos p : RitualLogic.frame(AT, 0)) h.level.m_7731_(p, TechRegistry.MACHINES.get(LIGHT_CRYSTAL).get().m_49966_(), 3);
      h.player.sneaking = true;
      h.use(AT, UP, NONE);
      assertEquals("purification_1", c.state.m_128461_("ritual"));
      // While the ritual runs, breaking the catalyst is refused.
      assertFalse(h.player.gameMode.destroyBlock(AT));
      // The blast is centred above the catalyst; afterwards the same block entity must still be at
      // AT, while the neighbour at offset 1,0,1 passes the m_60795_ check.
      h.level.m_255391_(null, 0.5, 66, 0.5, 6, false, Level.ExplosionInteraction.BLOCK);
      assertEquals(List.of(true, true), List.of(h.level.m_7702_(AT) == c, h.level.m_8055_(AT.m_7918_(1, 0, 1)).m_60795_()));
    }
  }

  @Test
  void shapesAndLight() {
    try (Host h = server()) {
      var crystal = TechRegistry.MACHINES.get(FIRE_CRYSTAL).get().m_49966_();
      for (int y = 0; y < 4; y++) h.level.m_7731_(AT.m_6625_(-y), crystal, 3);
      List<Double> insets = new ArrayList<>();
      // Scaling by 16 gives pixels, so 0.25 of a block reads as 4; the four stacked crystals give
      // insets of 0, 4, 6 and 6.
      for (int y = 0; y < 4; y++) insets.add(crystal.m_60734_().m_5940_(crystal, h.level, AT.m_6625_(-y), null).box.f_82288_ * 16);
      var incinerator = h.place(IGNIS_INCINERATOR, at(3, 0), UP).m_58900_();
      var coil = h.place(ITEM_COIL, at(-3, 0), UP).m_58900_();
      // An idle incinerator emits 0 and an active one 12, so light follows the ACTIVE property;
      // the crystal emits 15.
      assertEquals(List.of(0.0, 4.0, 6.0, 6.0, 15, 0, 12, 10), List.of(insets.get(0), insets.get(1), insets.get(2), insets.get(3),
          crystal.lightEmission(), incinerator.lightEmission(), incinerator.m_61124_(MachineBlock.ACTIVE, true).lightEmission(),
          coil.m_61124_(MachineBlock.ACTIVE, true).lightEmission()));
      assertEquals(List.of(3.0, 0.0), List.of(coil.m_60734_().m_5940_(coil, h.level, at(-3, 0).m_7494_(), null).box.f_82288_ * 16,
          coil.m_60734_().m_5940_(coil, h.level, at(-3, 0).m_7494_(), null).box.f_82289_ * 16));
    }
  }

  @Test
  void facadeBreakDropsGemOnlyWithoutItem() {
    try (Host h = server()) {
      // Two fabricators get the same gem. The one at z 0 is broken in creative mode and the one at
      // z -4 in survival.
      for (int z : new int[] {0, -4}) {
        h.place(NODE_FABRICATOR, at(0, z), UP);
        h.use(at(0, z).m_7494_(), UP, stack("potency_gem", 1));
        h.player.creative = z == 0;
        // The break is aimed at a position offset from the machine, yet the machine's own block
        // must be gone afterwards.
        h.player.gameMode.destroyBlock(at(1, z).m_7918_(0, 2, 0));
        assertTrue(h.level.m_8055_(at(0, z).m_7494_()).m_60795_());
      }
      // Both breaks together drop one boosted machine item (survival) and one loose gem
      // (creative). The list is sorted because drop order is not fixed.
      assertEquals(List.of("rensator:node_fabricator boost true", "rensator:potency_gem"), drops(h, 8).stream().map(s -> s.m_41720_()
          + (s.m_41782_() ? " boost " + BlockItem.m_186336_(s).m_128471_("boost") : "")).sorted().toList());
    }
  }

  @Test
  void menuRoutesShiftClicks() {
    try (Host h = server()) {
      var table = h.place(ADVANCED_DECONSTRUCTION_TABLE, FLOOR, UP);
      var inv = h.player.m_150109_().f_35974_;
      // Player slots 9 and 10 appear as menu slots 2 and 3, so the machine's own menu slots come
      // first.
      inv.set(9, new ItemStack(Items.f_42415_, 3));
      inv.set(10, new ItemStack(Items.f_41983_, 2));
      h.use(AT, UP, NONE);
      // The diamonds move into table slot 0; the clay is not taken by the table and moves to
      // player slot 0 instead.
      h.player.shiftClick(2);
      h.player.shiftClick(3);
      assertEquals(List.of("3 minecraft:diamond", "2 minecraft:clay"), List.of(table.inventory.getStackInSlot(0).toString(), inv.get(0).toString()));
      // Menu slot 29 is player slot 0, so the clay goes back to the main inventory, and the
      // diamonds leave table slot 0 for player slot 8.
      h.player.shiftClick(29);
      h.player.shiftClick(0);
      assertEquals(List.of("3 minecraft:diamond", "2 minecraft:clay"), List.of(inv.get(8).toString(), inv.get(9).toString()));
      // This menu accepts neither button index.
      assertEquals(List.of(false, false), List.of(h.player.menuButton(1), h.player.menuButton(2)));
    }
  }

  @Test
  void screenDrawsAndButtonsReachServer() {
    try (Host h = client("botania")) {
      var ex = h.place(MANA_EXCHANGER, FLOOR, UP);
      h.use(AT, UP, NONE);
      ((MachineScreen) h.client.f_91080_).buttons().get(0).m_5691_();
      // Pouring the condensate bucket from the side fills 1000 mB and leaves an empty bucket with
      // the player.
      h.use(AT, NORTH, stack("mana_condensate_bucket", 1));
      assertEquals(List.of(1, 36, "1 minecraft:bucket"), List.of(ex.mode, h.player.f_36096_.f_38839_.size(), carried(h).get(0)));
      // The ticks let the screen show the new fluid and mode.
      h.tick(5);
      assertEquals(List.of("button \"Change Mode\" 316,169", "text \"Mana Exchanger\"", "text \"Energy: 0 / 10000000 FE\"", "text \"Mana: 0\"",
          "text \"Fluid: 1000 mB\"", "text \"Redstone: runs when unpowered\"", "text \"Mode: Condensate to Mana\""), screen(h, AT));
      assertEquals("text \"Essentia: 0 / 64\"", screen(h, h.place(ESSENTIA_DYNAMO, at(3, 0), UP).m_58899_()).get(2));
      assertEquals("text \"Existence: 0 / 100\"", screen(h, h.place(EXISTENCE_BURNER, at(-3, 0), UP).m_58899_()).get(1));
      assertEquals("button \"Activate\" 316,169", screen(h, h.place(LIGHT_CATALYST, at(0, -3), UP).m_58899_()).get(0));
      ((MachineScreen) h.client.f_91080_).buttons().get(0).m_5691_();
      // Pressing Activate with no crystal frame around the catalyst sends the player this message.
      assertEquals("No ritual matches these crystals.", h.player.messages.get(0).getString());
    }
  }

  @Test
  void redstoneItemsAndPotencyGem() {
    try (Host h = server()) {
      var d = h.place(ESSENTIA_DYNAMO, FLOOR, UP);
      var torch = new ItemStack(Items.f_41978_, 2);
      // A torch click sets redstone to 2 and takes one torch from the held stack.
      h.use(AT, UP, torch);
      assertEquals(List.of(2, 1), List.of(d.redstone, torch.m_41613_()));
      // A gunpowder click puts redstone back to 0 and gives the torch back to the player.
      h.use(AT, UP, new ItemStack(Items.f_42403_));
      assertEquals(List.of(0, List.of("1 minecraft:redstone_torch")), List.of(d.redstone, carried(h)));
      h.player.creative = true;
      // These clicks happen in creative mode, and the carried list shows what reaches the
      // inventory.
      h.use(AT, UP, new ItemStack(Items.f_42451_));
      h.use(AT, UP, new ItemStack(Items.f_42403_, 3));
      assertEquals(List.of("3 minecraft:gunpowder", "1 minecraft:redstone_torch", "1 minecraft:gunpowder"), carried(h));
      h.player.creative = false;
      var gems = stack("potency_gem", 2);
      // The first click sets boost and uses one gem; the second finds the machine boosted and
      // leaves the count at 1.
      h.use(AT, UP, gems);
      h.use(AT, UP, gems);
      assertEquals(List.of(true, 1), List.of(d.boost, gems.m_41613_()));
      h.player.sneaking = true;
      // A sneak-click with an empty hand clears boost and hands the gem back.
      h.use(AT, UP, NONE);
      assertEquals(List.of(false, "1 rensator:potency_gem"), List.of(d.boost, carried(h).get(0)));
    }
  }

  @Test
  void filtersSidesAndSigil() {
    // A client: the sigil's readout is translated by the client's language.
    try (Host h = client("bloodmagic")) {
      var coil = h.place(ITEM_COIL, FLOOR, UP);
      // The filter stores a one-item copy of the clicked diamonds.
      h.use(AT, NORTH, new ItemStack(Items.f_42415_, 5));
      assertEquals("1 minecraft:diamond", ItemStack.m_41712_(coil.state.m_128469_("itemFilter")).toString());
      var ec = h.place(ESSENTIA_COIL, at(2, 0), UP);
      var label = new ItemStack(TCItems.JAR_LABEL.get(), 2);
      ((JarLabelItem) label.m_41720_()).setStoredAspects(label, new AspectAmounts().add(MachineLogic.aspect("ordo"), 1));
      h.use(ec.m_58899_(), NORTH, label);
      // The second label click changes nothing, so one of the two labels is left.
      h.use(ec.m_58899_(), NORTH, label);
      assertEquals(List.of("ordo", 1), List.of(ec.filter.tag(), label.m_41613_()));
      h.player.sneaking = true;
      h.use(AT, NORTH, NONE);
      h.use(ec.m_58899_(), NORTH, NONE);
      var back = h.player.m_150109_().f_35974_.get(0);
      // After the sneak-clicks, both filters are gone and player slot 0 holds a label whose stored
      // tag shows ordo 8.
      assertEquals(List.of(false, true, "{Aspects:[{key:\"ordo\",amount:8}]}"),
          List.of(coil.state.m_128441_("itemFilter"), ec.filter == null, String.valueOf(back.m_41783_())));
      var c = h.place(ENERGY_CONDENSER, at(4, 0), UP);
      h.player.sneaking = true;
      // After sneak-clicks on EAST, NORTH, UP and UP, the stored mask must equal EAST's bit alone:
      // EAST has ordinal 5, so the value is 32.
      for (var side : List.of(EAST, NORTH, UP, UP)) h.use(c.m_58899_(), side, NONE);
      assertEquals(1 << EAST.ordinal(), c.state.m_128451_("condenserSides"));
      var dynamo = h.place(BLOOD_DYNAMO, at(6, 0), UP);
      // Using the divination sigil on the blood dynamo sends its energy and fluid readout as chat
      // messages.
      h.use(dynamo.m_58899_(), UP, stack("bloodmagic:divinationsigil", 1));
      assertEquals("[Energy: 0 / 40000 FE, Fluid: 0 mB]", h.player.messages.stream().map(Component::getString).toList().toString());
    }
  }
}
