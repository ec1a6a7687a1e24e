/*
 * Checks the dynamo kinds and the DynamoFuels table against a live Host server. One test wires
 * four dynamos into one energy condenser and checks the exact energy their fuels yield. One pushes
 * malformed rows through the KubeJS dynamoFuels event and reads the load errors. One reads the
 * built-in conditions by height, biome, time of day, randomness and chunk. Each test opens its
 * Host in try-with-resources, so the server is stopped and reset even when an assertion fails.
 */
package rensator;

import static net.minecraft.core.Direction.*;
import static org.junit.jupiter.api.Assertions.*;
import static rensator.MachineKind.*;

import com.google.gson.JsonParser;
import java.io.*;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.*;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import org.junit.jupiter.api.Test;
import tc4revival.aspect.AspectAmounts;
import tc4revival.compat.kubejs.PackRowsEvent;
import tc4revival.content.*;

class DynamoTest {
	/**
	 * Biome key for thaumcraft:magical_forest; the tests set it at chosen positions to meet
	 * biome-bound fuel conditions.
	 */
	static final ResourceKey<net.minecraft.world.level.biome.Biome> FOREST = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256952_, new ResourceLocation("thaumcraft:magical_forest"));

	static AspectAmounts aer(int n) { return new AspectAmounts().add(MachineLogic.aspect("aer"), n); }

	/**
	 * Puts an aura node at p holding 3 aer as a NORMAL, FADING node, so the node dynamo test can
	 * see how far that 3 is drawn down.
	 */
	static AuraNodeBlockEntity node(Host h, BlockPos p) {
		AuraNodeBlockEntity n = h.put(TCArcane.AURA_NODE.get(), p);
		thaumcraft.api.nodes.NodeApi.configure(n, thaumcraft.api.aspects.AspectList.from(aer(3)), AuraNodeType.NORMAL, AuraNodeModifier.FADING, false);
		return n;
	}

	/**
	 * Puts a fresh essentia dynamo at (x, y, z) and asks DynamoFuels for the aspect's energy
	 * there, so height, biome, chunk and time conditions apply to that spot.
	 */
	static int e(String aspect, Host h, int x, int y, int z) {
		return DynamoFuels.energy(aspect, h.put(TechRegistry.MACHINES.get(ESSENTIA_DYNAMO).get(), new BlockPos(x, y, z)));
	}

	@Test
	void dynamosFeedFacedHandler() {
		try (Host h = Host.server("botania", "bloodmagic")) {
			var c = h.place(ENERGY_CONDENSER, Host.FLOOR, UP);
			BlockPos p = c.m_58899_();
			// Each dynamo goes against a different side of the condenser, so all four feed the one
			// block.
			var ds = List.of(h.place(ESSENTIA_DYNAMO, p, SOUTH), h.place(NODE_DYNAMO, p, NORTH), h.place(HIPPIE_DYNAMO, p, EAST), h.place(BLOOD_DYNAMO, p, WEST));
			vazkii.botania.common.block.block_entity.mana.ManaPoolBlockEntity pool = h.put(vazkii.botania.forge.ForgeCommonInitializer.MANA_POOL.get(), p.m_7918_(2, 0, 0));
			pool.receiveMana(40);
			var near = node(h, p.m_7918_(0, 2, -3));
			var far = node(h, p.m_7918_(0, 0, -6));
			// Fills the blood dynamo through its UP face with 100 mB; later asserts show it all
			// burned.
			ds.get(3).getCapability(ForgeCapabilities.FLUID_HANDLER, UP).resolve().get()
					.fill(new FluidStack(wayoftime.bloodmagic.BloodMagic.LIFE_ESSENCE.get(), 100), IFluidHandler.FluidAction.EXECUTE);
			ds.get(0).addToContainer(MachineLogic.aspect("ignis"), 8);
			h.use(ds.get(0).m_58899_(), UP, Host.stack("potency_gem", 1));
			h.tick(5);
			// No redstone power yet, so the dynamos keep their fuel and the condenser stays at 0.
			assertEquals(0, c.energy);
			ds.forEach(d -> h.level.setPower(d.m_58899_(), true));
			h.tick(15);
			// In the first 15 powered ticks the sum is 480 a tick: the gem-boosted essentia dynamo
			// at 320 plus two others at 80.
			assertEquals((320 + 80 + 80) * 15, c.energy);
			// 15 + 435 = 450 powered ticks outlast the longest run (blood, 400 ticks), so the
			// total is fixed: 19,200 + 80 x 780 = 81,600.
			h.tick(435);
			// boosted: 4 ignis a draw, 2 x 30 ticks at 320; node points above 1 (2) x 30; 40 mana = 2 x 160; 100 mB = 400
			assertEquals(320 * 60 + 80 * (60 + 320 + 400), c.energy);
			assertEquals(0, ds.get(0).amount() + pool.getCurrentMana() + ds.get(3).fluid.getFluidAmount());
			// The near node is drained to 1 aer, while the far node keeps all 3.
			assertEquals(List.of(aer(1), aer(3)), List.of(near.charge(), far.charge()));
			assertTrue(ds.stream().noneMatch(d -> d.active));
		}
	}

	@Test
	void packRowsAndBadRows() {
		try (Host h = Host.server("kubejs")) {
			// Replaces six fuel rows. aqua is well formed; each of the other five breaks one rule:
			// negative energy, an unknown biome, an unknown condition, a threshold of 1e999 (read
			// as infinity), or random_bound 0.
			dev.latvian.mods.kubejs.StandInKubeJS.handler("RensatorEvents.dynamoFuels").listen((PackRowsEvent ev) -> {
				for (String row : new String[] {"aqua:{energy:10,bonus_energy:50,condition:Downfall_Above,threshold:0.5}", "potentia:{energy:-1}",
						"ignis:{energy:5,biomes:['Not A Biome']}", "lux:{energy:5,condition:sometimes}",
						"perditio:{energy:5,condition:day,threshold:1e999}", "auram:{energy:5,random_bound:0}"})
					ev.rows().put(row.split(":")[0], JsonParser.parseString(row.split(":", 2)[1]).getAsJsonObject());
			});
			var err = new ByteArrayOutputStream();
			PrintStream old = System.err;
			// Load errors go to System.err, so it is swapped for a buffer during the reload and
			// put back in finally.
			System.setErr(new PrintStream(err, true));
			try { h.server.reload(); } finally { System.setErr(old); }
			for (String m : new String[] {"potentia of rensator/dynamo_fuels: energy:", "Not A Biome", "Condition.SOMETIMES", "must be finite", "random_bound"})
				assertTrue(err.toString().contains(m), m);
			// Each rejected row leaves its aspect at 20, the same value vacuos gets in
			// builtinConditions without a row of its own.
			for (String a : new String[] {"potentia", "ignis", "lux", "perditio", "auram"}) assertEquals(20, e(a, h, 0, 40, 0), a);
			// Outside the forest, aqua's Downfall_Above condition fails, so only its base 10
			// applies.
			assertEquals(10, e("aqua", h, 0, 40, 0));
			var d = h.place(ESSENTIA_DYNAMO, Host.FLOOR, UP);
			// The forest meets the downfall threshold, so bonus_energy applies here.
			h.level.setBiome(d.m_58899_(), FOREST);
			d.addToContainer(MachineLogic.aspect("aqua"), 11);
			h.level.setPower(d.m_58899_(), true);
			h.tick(600);
			// 11 x 50 ticks of fuel fill the 40,000 buffer at tick 500; 10 a unit would give 8,800
			assertEquals(40_000, d.energy);
		}
	}

	@Test
	void builtinConditions() {
		try (Host h = Host.server()) {
			// Only the column at z 16 is forest; that is why the two auram reads at y 9 give 90
			// there and 60 at z 0.
			h.level.setBiome(new BlockPos(0, 0, 16), FOREST);
			// Reads in pairs: ignis 45 below y 0 but 30 at y 40; aer 35 at y 101 but 20 at y 100;
			// potentia 40; vacuos 20; auram 90 in forest and 60 outside.
			assertEquals(List.of(45, 30, 35, 20, 40, 20, 90, 60), List.of(e("ignis", h, 0, -1, 0), e("ignis", h, 0, 40, 0), e("aer", h, 0, 101, 0),
					e("aer", h, 0, 100, 0), e("potentia", h, 0, 40, 0), e("vacuos", h, 0, 40, 0), e("auram", h, 0, 9, 16), e("auram", h, 0, 9, 0)));
			// 12,999 and 13,000 straddle the day/night switch: lux drops from 40 to 25 and
			// perditio rises from 15 to 30.
			h.level.dayTime = 12_999;
			assertEquals(List.of(40, 15), List.of(e("lux", h, 0, 40, 0), e("perditio", h, 0, 40, 0)));
			h.level.dayTime = 13_000;
			assertEquals(List.of(25, 30), List.of(e("lux", h, 0, 40, 0), e("perditio", h, 0, 40, 0)));
			Set<Integer> rolls = new HashSet<>(), slime = new HashSet<>();
			// vitium is rolled: 400 reads must give over 60 distinct values, all in 0 to 79.
			for (int i = 0; i < 400; i++) rolls.add(e("vitium", h, 0, 40, 0));
			assertTrue(rolls.size() > 60 && rolls.stream().allMatch(r -> r >= 0 && r < 80), rolls::toString);
			// venenum depends only on the 16-block chunk: any point inside one chunk reads the
			// same, and over 40 chunks only 20 and 40 occur.
			for (int x = -20; x < 20; x++) {
				slime.add(e("venenum", h, 16 * x, 80, 5));
				assertEquals(e("venenum", h, 16 * x, 80, 5), e("venenum", h, 16 * x + 15, 90, 12));
			}
			assertEquals(Set.of(20, 40), slime);
		}
	}
}
