/*
 * Tests the coil coupler, the item and essentia coils and the galvanized bellows inside a Host
 * server. Each test puts furnaces, tubes or jars at A, B and C, places machines, links them with
 * the coupler, runs ticks and then checks chat keys, slot counts, aspect contents and energy. The
 * checks build on each other, so each one depends on the ticks and uses that came before it.
 */
package rensator;

import static net.minecraft.core.Direction.*;
import static net.minecraft.world.item.Items.*;
import static org.junit.jupiter.api.Assertions.*;
import static rensator.MachineKind.*;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import org.junit.jupiter.api.Test;
import tc4revival.content.*;

class CoilTest {
	static final BlockPos A = Host.FLOOR.m_7494_(), B = A.m_7918_(3, 0, 0), C = A.m_7918_(-3, 0, 0);

	static List<String> said(Host h) {
		// Keeps each message past its first 17 characters, which leaves the key the assertions
		// compare, and clears the list so the next call sees only newer messages.
		var out = h.player.messages.stream().map(m -> m.getString().substring(17)).toList();
		h.player.messages.clear();
		return out;
	}

	/**
	 * Uses the coupler on each position in turn, so the first should be the coil to select and the
	 * rest get linked to it.
	 */
	static void link(Host h, BlockPos... at) {
		var coupler = Host.stack("coil_coupler", 1);
		for (BlockPos p : at) h.use(p, UP, coupler);
	}

	static void set(AbstractFurnaceBlockEntity f, int slot, Item item, int n) { f.items.setStackInSlot(slot, new ItemStack(item, n)); }

	static int n(AbstractFurnaceBlockEntity f, int slot) { return f.items.getStackInSlot(slot).m_41613_(); }

	static int escrow(MachineEntity coil) { return ItemStack.m_41712_(coil.state.m_128469_("itemEscrow")).m_41613_(); }

	@Test
	void couplerLinksAndItemCoilPulls() {
		try (Host h = Host.server()) {
			AbstractFurnaceBlockEntity dest = h.put(Blocks.FURNACE, A), src = h.put(Blocks.FURNACE, B);
			set(src, 0, f_42451_, 10);
			var coil = h.place(ITEM_COIL, A, UP);
			var k = coil.m_58899_();
			var coupler = Host.stack("coil_coupler", 1);
			// B before any selection gives link_select_first, the coil is then selected, the
			// furnace at A is refused and B is linked.
			for (BlockPos p : new BlockPos[] {B, k, A, B}) h.use(p, UP, coupler);
			assertEquals(List.of("link_select_first", "link_selected", "link_incompatible", "linked"), said(h));
			assertEquals(List.of(B), List.copyOf(coil.links));
			h.tick(1);
			assertEquals(List.of(10, 0), List.of(n(dest, 0), n(src, 0)));
			h.player.sneaking = true;
			h.use(k, UP, coupler);
			h.player.sneaking = false;
			assertTrue(coil.links.isEmpty());
			coupler.m_41783_().m_128359_("dimension", "minecraft:the_nether");
			// With the coupler's dimension changed, B is refused; once k is replaced by air, B
			// reports the selection missing.
			for (BlockPos p : new BlockPos[] {B, k}) h.use(p, UP, coupler);
			h.put(Blocks.f_50016_, k);
			h.use(B, UP, coupler);
			assertEquals(List.of("links_cleared", "link_dimension", "link_selected", "link_missing"), said(h));
		}
	}

	@Test
	void itemCoilRules() {
		try (Host h = Host.server()) {
			AbstractFurnaceBlockEntity dest = h.put(Blocks.FURNACE, A), src = h.put(Blocks.FURNACE, B);
			set(src, 0, f_42451_, 10);
			set(src, 2, f_42436_, 5);
			set(dest, 0, f_42436_, 1);
			set(dest, 1, f_42415_, 64);
			set(dest, 2, f_42451_, 60);
			var coil = h.place(ITEM_COIL, A, UP);
			var k = coil.m_58899_();
			link(h, k, B);
			h.use(k, NORTH, new ItemStack(f_42436_));
			// left over from an earlier tick: 4 fit, 6 stay and nothing new is pulled
			coil.state.m_128365_("itemEscrow", new ItemStack(f_42451_, 10).m_41739_(new net.minecraft.nbt.CompoundTag()));
			// While the coil is powered nothing moves: two ticks leave dest slot 2 at 60 and the
			// escrow at 10.
			h.level.setPower(k, true);
			h.tick(2);
			assertEquals(List.of(60, 10), List.of(n(dest, 2), escrow(coil)));
			h.level.setPower(k, false);
			h.tick(1);
			assertEquals(List.of(1, 64, 5, 6), List.of(n(dest, 0), n(dest, 2), n(src, 2), escrow(coil)));
			set(dest, 1, f_42415_, 0);
			// With slot 1 emptied, the six escrowed items land there and src slot 2's five join
			// dest slot 0 (1 + 5 = 6). Src slot 0 keeps its 10, so the item used on the north face
			// limits what is pulled.
			h.tick(1);
			assertEquals(List.of(6, 6, 10, 0, 0), List.of(n(dest, 0), n(dest, 1), n(src, 0), n(src, 2), escrow(coil)));
			assertFalse(h.level.m_276867_(k.m_7494_()));
			// With the potency gem and power, the block above the coil gets a signal; the signal
			// stops once dest slots 0 and 1 are full.
			h.use(k, NORTH, Host.stack("potency_gem", 1));
			h.level.setPower(k, true);
			h.tick(1);
			assertTrue(h.level.m_276867_(k.m_7494_()));
			set(dest, 0, f_42436_, 64);
			set(dest, 1, f_42436_, 64);
			h.tick(1);
			assertFalse(h.level.m_276867_(k.m_7494_()));
		}
	}

	@Test
	void essentiaCoilOneUnitPerAspectPerLink() {
		try (Host h = Host.server()) {
			var aer = MachineLogic.aspect("aer");
			EssentiaTubeBlockEntity dest = h.put(TCArcane.TUBE_BUFFER.get(), A), src = h.put(TCArcane.TUBE_BUFFER.get(), C);
			EssentiaJarBlockEntity jar = h.put(TCArcane.JAR.get(), B);
			jar.addToContainer(aer, 5);
			src.addToContainer(MachineLogic.aspect("ignis"), 3);
			src.addToContainer(aer, 3);
			var k = h.place(ESSENTIA_COIL, A, UP).m_58899_();
			link(h, k, B, C);
			// One tick moves one unit of each aspect from each link: an aer from the jar, and an
			// aer and an ignis from src.
			h.tick(1);
			assertEquals("[{aer=2, ignis=1}, 4]", List.of(dest.flow().contents(), jar.amount()).toString());
			var label = new ItemStack(TCItems.JAR_LABEL.get());
			((JarLabelItem) label.m_41720_()).setStoredAspects(label, new tc4revival.aspect.AspectAmounts().add(aer, 1));
			h.use(k, NORTH, label);
			// Over four filtered ticks dest gains five aer, four from the jar and one from src,
			// while src's ignis stays.
			h.tick(4);
			// filtered, the coil also serves the tube's own pull, from its first link
			assertEquals("[{aer=7, ignis=1}, 0, {ignis=2, aer=1}]", List.of(dest.flow().contents(), jar.amount(), src.flow().contents()).toString());
		}
	}

	@Test
	void bellowsSpeedsFurnacesForEnergy() {
		try (Host h = Host.server()) {
			h.server.m_129894_().add(new SmeltingRecipe(Rensator.id("r"), "", CookingBookCategory.MISC, Ingredient.m_43929_(f_42451_), new ItemStack(f_42436_), 0, 200));
			AbstractFurnaceBlockEntity f = h.put(Blocks.FURNACE, A);
			set(f, 0, f_42451_, 4);
			set(f, 1, f_42415_, 1);
			AlchemyFurnaceBlockEntity alchemy = h.put(TCArcane.block("alchemy_furnace").get(), B);
			alchemy.input = new ItemStack(f_42415_, 4);
			var bs = List.of(h.place(GALVANIZED_BELLOWS, A, NORTH), h.place(GALVANIZED_BELLOWS, B, WEST), h.place(GALVANIZED_BELLOWS, C.m_7495_(), UP));
			for (int i = 0; i < 3; i++) bs.get(i).getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY, null).resolve().get().receiveEnergy(i == 0 ? 5000 : 10_000, false);
			h.tick(20);
			// Twenty ticks plus ten bellows ticks give the furnace 30, because its 5,000 ran out
			// after ten payments of 500. The other 10,000 lasts the alchemy furnace all 20 ticks.
			// The upward bellows has no target yet, so it pays nothing.
			assertEquals(List.of(30, 0, 40, 10_000), List.of(f.cookingProgress, bs.get(0).energy, alchemy.progress, bs.get(2).energy));
			assertFalse(bs.get(0).active || bs.get(2).active);
			InfernalFurnaceBlockEntity core = h.put(TCArcane.block("infernal_furnace").get(), C.m_6625_(2));
			// As a core, the infernal furnace becomes the target: ten ticks give it 20 burn ticks
			// and cost 5,000.
			core.setCore(true);
			h.tick(10);
			assertEquals(List.of(20, 5000), List.of(core.burnTicks, bs.get(2).energy));
		}
	}
}
