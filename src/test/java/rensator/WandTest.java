/*
 * Checks casting wands that run on Forge energy. A technoturge_scepter used on machines in a
 * server Host turns their facing or, while the player sneaks, removes them. Its energy capability
 * turns received FE into primal vis, filling one primal before the next. A plain electric wand
 * built through ThaumcraftApi pulls FE on a tick from another item in the player's inventory and
 * turns it into vis for each primal.
 */
package rensator;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;
import static rensator.MachineKind.*;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.*;
import net.minecraftforge.common.capabilities.*;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import org.junit.jupiter.api.Test;
import tc4revival.content.CastingWandItem;

class WandTest {
	/**
	 * The primals in catalog order; the scepter test relies on this order, because energy fills
	 * index 0 before index 1.
	 */
	static final List<tc4revival.aspect.Aspect> PRIMALS = tc4revival.aspect.TCAspects.catalog().primals();

	@Test
	void scepterTurnsAndBreaksMachines() {
		try (Host h = Host.server()) {
			h.place(ENERGY_CONDENSER, Host.FLOOR, UP);
			var dynamo = h.place(ESSENTIA_DYNAMO, Host.FLOOR.m_7918_(1, 0, 0), UP);
			var scepter = Host.stack("technoturge_scepter", 1);
			// The dynamo sits one block east of the condenser. It turns WEST on the first scepter
			// use and EAST on the second.
			h.use(dynamo.m_58899_(), UP, scepter);
			assertEquals(WEST, dynamo.facing());
			h.use(dynamo.m_58899_(), UP, scepter);
			assertEquals(EAST, dynamo.facing());
			// Using the quantum_jar stack on the floor two blocks west places the jar one block
			// up, which is why its entity is read at y offset 1.
			h.use(Host.FLOOR.m_7918_(-2, 0, 0), UP, Host.stack("quantum_jar", 1));
			var jar = (QuantumJarBlock.Entity) h.level.m_7702_(Host.FLOOR.m_7918_(-2, 1, 0));
			var fab = h.place(NODE_FABRICATOR, Host.FLOOR.m_7918_(0, 0, -5), UP);
			// One scepter use moves the jar's and the fabricator's facing to its m_122427_
			// neighbour, so the expected values are taken before the uses.
			var was = List.of(jar.facing().m_122427_(), fab.facing().m_122427_());
			h.use(jar.m_58899_(), UP, scepter);
			h.use(fab.m_58899_(), UP, scepter);
			assertEquals(was, List.of(jar.facing(), fab.facing()));
			var catalyst = h.place(EARTH_CATALYST, Host.FLOOR.m_7918_(3, 0, 3), UP);
			catalyst.state.m_128359_("ritual", "cave_in");
			// While sneaking, the scepter clears the dynamo and the jar, leaving null at their
			// positions. The catalyst, with cave_in set as its ritual, keeps the same block
			// entity.
			h.player.sneaking = true;
			for (var e : List.of(catalyst, dynamo, jar)) h.use(e.m_58899_(), UP, scepter);
			assertSame(catalyst, h.level.m_7702_(catalyst.m_58899_()));
			assertNull(h.level.m_7702_(dynamo.m_58899_()));
			assertNull(h.level.m_7702_(jar.m_58899_()));
		}
	}

	@Test
	void scepterTakesEnergyAsVisAndPenLasts() {
		try (Host h = Host.server()) {
			var scepter = Host.stack("technoturge_scepter", 1);
			var wand = (CastingWandItem) scepter.m_41720_();
			IEnergyStorage fe = scepter.getCapability(ForgeCapabilities.ENERGY).resolve().get();
			// The whole 60,050 FE is accepted in one call. The stored figure counts both the FE
			// turned into vis and the FE still in the buffer.
			assertEquals(60_050, fe.receiveEnergy(60_050, false));
			// 375 vis a primal at 100 FE each, 50 FE left in the buffer
			assertEquals(List.of(375, 225, 0, 60_050), List.of(wand.vis(scepter, PRIMALS.get(0)), wand.vis(scepter, PRIMALS.get(1)), wand.vis(scepter, PRIMALS.get(2)), fe.getEnergyStored()));
			// Capacity is six primals at 37,500 FE each, 225,000 in all. So a simulated fill with
			// Integer.MAX_VALUE accepts 225,000 - 60,050 = 164,950.
			assertEquals(6 * 37_500 - 60_050, fe.receiveEnergy(Integer.MAX_VALUE, true));
			// A fresh pen stack reports 3000 from m_41776_.
			assertEquals(3000, Host.stack("pen", 1).m_41776_());
		}
	}

	@Test
	void electricRodChargesFromCarriedEnergy() {
		try (Host h = Host.server()) {
			// fe is an array so the anonymous battery can change the count it captures. Extraction
			// clamps to what is left and only subtracts when not simulating; receiving always
			// returns 0.
			int[] fe = {100_000};
			IEnergyStorage battery = new IEnergyStorage() {
				public int receiveEnergy(int n, boolean s) { return 0; }
				public int extractEnergy(int n, boolean s) { int x = Math.min(n, fe[0]); if (!s) fe[0] -= x; return x; }
				public int getEnergyStored() { return fe[0]; }
				public int getMaxEnergyStored() { return 100_000; }
				public boolean canExtract() { return true; }
				public boolean canReceive() { return false; }
			};
			// The provider hands out the battery for every capability and side. The item supplies
			// that provider for each of its stacks, so the stack in slot 5 acts as an extract-only
			// energy source.
			ICapabilityProvider provider = new ICapabilityProvider() {
				public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) { return LazyOptional.of(() -> battery).cast(); }
			};
			Item item = new Item(new Item.Properties()) {
				@Override public ICapabilityProvider initCapabilities(ItemStack stack, CompoundTag tag) { return provider; }
			};
			// The wand goes in slot 0 and the battery item in slot 5. One tick is enough for the
			// wand to draw from the other slot.
			ItemStack wand = thaumcraft.api.ThaumcraftApi.createWand("rensator:electric", "thaumium", false, false);
			h.player.m_150109_().f_35974_.set(0, wand);
			h.player.m_150109_().f_35974_.set(5, new ItemStack(item));
			h.tick(1);
			// Each primal ends at 100 vis, or 10,000 FE at 100 FE a vis. The battery falls from
			// 100,000 to 30,000, so 70,000 FE leave it.
			for (var a : PRIMALS) assertEquals(100, ((CastingWandItem) wand.m_41720_()).vis(wand, a));
			// the 20,000 buffer pays 10,000 a primal and keeps the last 10,000
			assertEquals(List.of(30_000, 10_000), List.of(fe[0], wand.m_41783_().m_128451_("rensatorEnergy")));
		}
	}
}
