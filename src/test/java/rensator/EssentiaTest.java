/*
 * Tests how essentia moves between jars, tubes and machines, and which aspects each machine kind
 * accepts on which side. It also covers the quantum jar's filter, item form and rewrite of old tag
 * data, the creative jar's endless supply, and the energy condenser turning energy into essentia
 * and pushing it out. The helpers place jars by a player click, read the held item's contents, and
 * read comparator output at AT. Every check runs on a fresh Host and reads state after a counted
 * number of ticks.
 */
package rensator;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;
import static rensator.Host.*;
import static rensator.MachineKind.*;
import static rensator.MachinesTest.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.*;
import tc4revival.content.*;

class EssentiaTest {
  static final Aspect IGNIS = MachineLogic.aspect("ignis"), ORDO = MachineLogic.aspect("ordo"), AER = MachineLogic.aspect("aer");

  /**
   * The jar item holds n of aspect and n of each extra one; the tests pass null with 0 for an
   * empty jar that draws essentia out.
   */
  static ItemStack jarItem(Aspect aspect, int n, Aspect... more) {
    var amounts = new AspectAmounts().add(aspect, n);
    for (var a : more) amounts.add(a, n);
    return ((EssentiaJarItem) TCItems.JAR.get()).withContents(new ItemStack(TCItems.JAR.get()), amounts);
  }

  /**
   * Places a filled jar by clicking the item onto the top of at(x, 0), then returns the jar block
   * entity found beside AT at offset x.
   */
  static EssentiaJarBlockEntity jar(Host h, int x, Aspect aspect, int n) {
    h.use(at(x, 0), UP, jarItem(aspect, n));
    return (EssentiaJarBlockEntity) h.level.m_7702_(AT.m_7918_(x, 0, 0));
  }

  static EssentiaTubeBlockEntity tube(Host h, BlockPos pos, String kind) {
    h.level.m_7731_(pos, TCArcane.block(kind).get().m_49966_(), 3);
    return (EssentiaTubeBlockEntity) h.level.m_7702_(pos);
  }

  /**
   * Amount of aspect in the player's held item, read after a jar click to see what moved into the
   * hand.
   */
  static int held(Host h, Aspect aspect) {
    var s = h.player.m_21120_(InteractionHand.MAIN_HAND);
    return ((StoredAspectItem) s.m_41720_()).storedAspects(s).amount(aspect);
  }

  /**
   * Comparator output of the block at AT, or -1 when that block gives none.
   */
  static int comparator(Host h) {
    var state = h.level.m_8055_(AT);
    return state.m_60734_().m_7278_(state) ? state.m_60734_().m_6782_(state, h.level, AT) : -1;
  }

  @Test
  void machinesPullFromJarsAndTubes() {
    try (Host h = server()) {
      var jar = jar(h, 0, IGNIS, 10);
      var dynamo = h.place(ESSENTIA_DYNAMO, AT, UP);
      var source = jar(h, 3, ORDO, 10);
      var tube = tube(h, source.m_58899_().m_7494_(), "tube");
      var res = h.place(ESSENTIA_RESERVOIR, tube.m_58899_(), UP);
      // Four ticks move one unit a tick: jar 10 to 6 into the dynamo (4), and source 10 to 6 into
      // tube plus reservoir (4); the tube's suction reads 127.
      h.tick(4);
      assertEquals(List.of(6, 4, 127, 6, 4), List.of(jar.amount(), dynamo.amount(), tube.suction(null), source.amount(), res.amount() + tube.amount()));
    }
  }

  @Test
  void acceptRulesPerKind() {
    try (Host h = server()) {
      var inc = h.place(IGNIS_INCINERATOR, at(-4, -4), UP);
      var lamp = h.place(ORDERLY_LAMP, at(-2, -4), UP);
      var fusor = h.place(ESSENTIA_FUSOR, at(2, -4), UP);
      var phials = List.of(EssentiaPhialItem.filled(IGNIS), EssentiaPhialItem.filled(AER), new ItemStack(TCItems.EMPTY_PHIAL.get()));
      for (int i = 0; i < 3; i++) {
        h.player.m_21008_(InteractionHand.MAIN_HAND, phials.get(i));
        // The three clicks land on the fusor top at (2.5, -3.9), (2.5, -3.1) and, with the empty
        // phial, (2.9, -3.5); the asserts below show ignis marked north, aer south and the output
        // east.
        var hit = new Vec3(2.5 + i / 2 * 0.4, 65.75, -3.9 + i % 2 * 0.8 + i / 2 * 0.4);
        h.player.gameMode.useItemOn(h.player, InteractionHand.MAIN_HAND, new BlockHitResult(hit, UP, fusor.m_58899_(), false));
      }
      // The incinerator takes only ignis. The lamp takes only ordo, and only from UP. The fusor
      // takes each marked aspect only on its own side and nothing on the output side.
      assertEquals(List.of(0, 5, 0, 0, 5, 0, 4, 0, 1), List.of(inc.addEssentia(AER, 5, UP), inc.addEssentia(IGNIS, 5, UP),
          lamp.addEssentia(IGNIS, 5, UP), lamp.addEssentia(ORDO, 5, NORTH), lamp.addEssentia(ORDO, 5, UP), fusor.addEssentia(AER, 4, NORTH),
          fusor.addEssentia(IGNIS, 4, NORTH), fusor.addEssentia(IGNIS, 4, EAST), fusor.addEssentia(AER, 1, SOUTH)));
      // yRot 90 and 270 face the two fabricators opposite ways, so a takes from WEST and b from
      // EAST.
      h.player.yRot = 90;
      var a = h.place(NODE_FABRICATOR, at(-3, 2), UP);
      h.player.yRot = 270;
      var b = h.place(NODE_FABRICATOR, at(3, 2), UP);
      assertTrue(a.accepts(ORDO));
      h.tick(1);
      Aspect auram = MachineLogic.aspect("auram"), vitium = MachineLogic.aspect("vitium");
      var part = (NodePartEntity) h.level.m_7702_(a.m_58899_().m_7494_());
      // The facade part above a feeds a's store: 5 put in directly plus 7 through the part makes
      // 12.
      assertEquals(List.of(0, 0, 5, 5, 7, 12), List.of(a.addEssentia(auram, 5, WEST), a.addEssentia(vitium, 5, EAST),
          a.addEssentia(vitium, 5, WEST), b.addEssentia(auram, 5, EAST), part.addEssentia(vitium, 7, WEST), part.amount()));
    }
  }

  @Test
  void quantumJarMovesKeepsAndTurns() {
    try (Host h = server()) {
      var filtered = stack("quantum_jar", 1);
      filtered.m_41784_().m_128359_("AspectFilter", "ignis");
      h.use(FLOOR, UP, filtered);
      var q = (QuantumJarBlock.Entity) h.level.m_7702_(AT);
      // The filter is ignis: 200 ignis goes in, the 50 aer jar is refused and stays in hand, and
      // an empty jar then draws all 200 back out.
      h.use(AT, UP, jarItem(IGNIS, 200));
      h.use(AT, UP, jarItem(AER, 50));
      assertEquals(List.of(200, 50), List.of(q.amount(), held(h, AER)));
      h.use(AT, UP, jarItem(null, 0));
      assertEquals(List.of(0, 200), List.of(q.amount(), held(h, IGNIS)));
      h.use(AT, UP, jarItem(IGNIS, 250));
      var source = jar(h, 3, AER, 30);
      // A quantum jar item used on an ordinary jar takes its 30 aer and empties it.
      h.use(source.m_58899_(), UP, stack("quantum_jar", 1));
      assertEquals(List.of(4, 0, 30), List.of(comparator(h), source.amount(), held(h, AER)));
      var facing = q.facing();
      // The scepter turns the jar one step, to what m_122427_ gives for its old facing.
      h.use(AT, UP, item("technoturge_scepter").m_7968_());
      assertEquals(facing.m_122427_(), q.facing());
      assertTrue(h.player.gameMode.destroyBlock(AT));
      // The broken jar drops with its 250 ignis and its filter kept in the tag.
      assertEquals("{Aspects:[{key:\"ignis\",amount:250}],AspectFilter:\"ignis\"}", drops(h, 0).get(0).m_41783_().toString());
    }
  }

  @Test
  void quantumJarItemAndLegacyData() {
    try (Host h = client()) {
      var item = (QuantumJarItem) item("quantum_jar");
      var one = item.withContents(new ItemStack(item), new AspectAmounts().add(IGNIS, 1));
      var half = item.withContents(one, new AspectAmounts().add(AER, 512));
      // An empty item shows no bar; 1 ignis gives bar width 1, and 512 of 1024 aer gives width 7
      // in aer's color. The stack sizes are 64 empty and 1 filled.
      assertEquals(List.of(false, true, 1, 7, AER.color(), "Essentia: 512 / 1024", 64, 1), List.of(item.m_142522_(new ItemStack(item)),
          item.m_142522_(one), item.m_142158_(one), item.m_142158_(half), item.m_142159_(half), tips(half).get(0),
          new ItemStack(item).m_41741_(), one.m_41741_()));
      CompoundTag legacy = new CompoundTag(), essentia = new CompoundTag();
      // Old data sits under essentia and filter in BlockEntityTag. On load the 2000 ignis is cut
      // to 1024, the 5 aer is dropped, and the filter becomes ignis rather than the stored aer.
      AspectNbt.write(essentia, new AspectAmounts().add(IGNIS, 2000).add(AER, 5));
      legacy.m_128365_("essentia", essentia);
      legacy.m_128359_("filter", "aer");
      var saved = new ItemStack(item);
      saved.m_41784_().m_128365_("BlockEntityTag", legacy);
      var loaded = ItemStack.m_41712_(saved.m_41739_(new CompoundTag()));
      assertEquals("{Aspects:[{key:\"ignis\",amount:1024}],AspectFilter:\"ignis\"}", loaded.m_41783_().toString());
      h.use(FLOOR, UP, new ItemStack(item));
      var q = (QuantumJarBlock.Entity) h.level.m_7702_(AT);
      q.m_142466_(legacy); // an old block entity loaded
      // The block entity reading the same old tag ends in the same state.
      assertEquals(List.of(IGNIS, 1024, IGNIS), List.of(q.aspect(), q.amount(), q.filter()));
    }
  }

  @Test
  void creativeJarGivesWithoutEnd() {
    try (Host h = server()) {
      var cj = h.place(CREATIVE_JAR, FLOOR, UP);
      h.use(AT, UP, EssentiaPhialItem.filled(ORDO));
      h.player.creative = true;
      // Neither a phial from a survival player nor a two-aspect jar from a creative one sets the
      // creative jar: it still reads 0.
      h.use(AT, UP, jarItem(AER, 3, ORDO));
      assertEquals(List.of(0, 0), List.of(cj.amount(), comparator(h)));
      h.use(AT, UP, EssentiaPhialItem.filled(ORDO));
      var tube = tube(h, AT.m_7494_(), "tube");
      var res = h.place(ESSENTIA_RESERVOIR, AT.m_7494_(), NORTH);
      h.tick(20);
      h.use(AT, UP, jarItem(null, 0));
      // After 20 ticks the jar reports 640 and comparator 15; the empty jar drew 250 ordo and tube
      // plus reservoir got 20, one a tick, with nothing used up.
      assertEquals(List.of(640, 250, 15, 20), List.of(cj.amount(), held(h, ORDO), comparator(h), res.amount() + tube.amount()));
      // A sneaking empty-hand click clears it back to 0.
      h.player.sneaking = true;
      h.use(AT, UP, NONE);
      assertEquals(List.of(0, 0), List.of(cj.amount(), comparator(h)));
    }
  }

  @Test
  void condenserPaysHoldsAndPushes() {
    try (Host h = server()) {
      // At 100,000 a unit, 6,600,000 would pay for 66, but the store stops at 64. That leaves
      // 6,600,000 - 6,400,000 = 200,000 energy.
      TechConfig.CONDENSER.set(100_000);
      var c = h.place(ENERGY_CONDENSER, FLOOR, UP);
      c.getCapability(ForgeCapabilities.ENERGY, null).ifPresent(e -> e.receiveEnergy(6_600_000, false));
      h.tick(70);
      assertEquals(List.of(64, 200_000), List.of(c.amount(), c.energy));
      var west = tube(h, AT.m_121945_(WEST), "tube_buffer");
      var east = tube(h, AT.m_121945_(EAST), "tube_buffer");
      // A sneaking empty-hand click on the WEST face picks that side for output; one tick pushes 8
      // west and none east.
      h.player.sneaking = true;
      h.use(AT, WEST, NONE);
      h.tick(1);
      assertEquals(List.of(56, 8, 0), List.of(c.amount(), west.amount(), east.amount()));
    }
  }
}
