/*
 * Checks the Botania and Blood Magic machines with those mods loaded in the harness: mana and
 * energy conversion, which sides expose which capabilities, holding output until a receiver takes
 * it, and fluid tanks that only drain. Most tests put mana pools next to a machine, feed it
 * through its capabilities, run ticks and then compare pool, tank and buffer values. The last two
 * tests load only Botania or only JEI, to check the condensate fluid and what is shown when a mod
 * is missing.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;
import static net.minecraft.core.Direction.*;
import static net.minecraftforge.fluids.capability.IFluidHandler.FluidAction.*;

import java.util.List;
import mezz.jei.StandInJei;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import rensator.compat.BotaniaMachine;
import rensator.compat.MagicIntegration;
import vazkii.botania.api.BotaniaForgeCapabilities;
import vazkii.botania.api.mana.ManaReceiver;
import vazkii.botania.forge.ForgeCommonInitializer;
import wayoftime.bloodmagic.BloodMagic;

class MagicTest {
    /**
     * Sets the pool block with flag 3 and adds the starting mana through ManaReceiver; tests keep
     * the return value so they can read the pool's mana later.
     */
    static ManaReceiver pool(Host h, BlockPos pos, int mana) {
        h.level.m_7731_(pos, ForgeCommonInitializer.MANA_POOL.get().m_49966_(), 3);
        ManaReceiver pool = (ManaReceiver) h.level.m_7702_(pos);
        pool.receiveMana(mana);
        return pool;
    }

    /**
     * Returns null when the machine exposes no such capability on that side, so assertNull checks
     * a side restriction.
     */
    static <T> T cap(MachineEntity m, Capability<T> cap, Direction side) {
        return m.getCapability(cap, side).resolve().orElse(null);
    }

    static ItemStack held(Host h) { return h.player.m_21120_(InteractionHand.MAIN_HAND); }

    /** The player opens the machine's menu and presses the mode button. */
    static void nextMode(Host h, MachineEntity m) {
        h.use(m.m_58899_(), NORTH, ItemStack.f_41583_);
        // Fails the test at once if the menu rejects button 1; the menu is then closed before the
        // next click.
        assertTrue(h.player.menuButton(1));
        h.player.closeMenu();
    }

    @Test
    void hippieDynamoPowersManaFabricator() {
        try (Host h = Host.server("botania", "bloodmagic")) {
            // Sets the mana fabricator's energy cost per batch to 10,000.
            TechConfig.MANA_FAB.set(10_000);
            var dynamo = h.place(MachineKind.HIPPIE_DYNAMO, Host.FLOOR, UP);
            // Placed against the dynamo's UP face, the fabricator faces DOWN, toward the dynamo.
            var fab = h.place(MachineKind.MANA_FABRICATOR, dynamo.m_58899_(), UP);
            ManaReceiver source = pool(h, dynamo.m_58899_().m_121945_(EAST), 1000), target = pool(h, fab.m_58899_().m_7494_(), 0);
            assertEquals(DOWN, fab.facing());
            assertInstanceOf(BotaniaMachine.class, dynamo);
            cap(dynamo, BotaniaForgeCapabilities.MANA_RECEIVER, NORTH).receiveMana(150); // a burst; 100 fit
            // The dynamo's mana buffer holds 100, so 50 of the 150 are refused.
            assertEquals(100, dynamo.mana);
            h.level.setPower(dynamo.m_58899_(), true);
            h.tick(130);
            // 10,000 energy (125 ticks at 80) made one batch, sent past the full dynamo it faces
            assertEquals(1000, target.getCurrentMana());
            assertEquals(0, fab.mana);
            // The pool beside the dynamo has lost 20 of its 1000.
            assertEquals(1000 - 20, source.getCurrentMana());
            h.tick(125);
            // 125 more ticks at the same rate make a second batch: 1000 + 1000 = 2000.
            assertEquals(2000, target.getCurrentMana());
        }
    }

    @Test
    void fabricatorHoldsOneBatchUntilAReceiverTakesIt() {
        try (Host h = Host.server("botania", "bloodmagic")) {
            ManaReceiver faced = pool(h, Host.FLOOR.m_7918_(1, 1, 0), 1_000_000);
            // Placed on the pool's WEST face, the fabricator faces EAST, back toward that pool.
            var fab = h.place(MachineKind.MANA_FABRICATOR, Host.FLOOR.m_7918_(1, 1, 0), WEST);
            assertEquals(EAST, fab.facing());
            // Energy is taken only on the faced side.
            assertNull(cap(fab, ForgeCapabilities.ENERGY, WEST));
            assertEquals(2_500_000, cap(fab, ForgeCapabilities.ENERGY, EAST).receiveEnergy(2_500_000, false));
            // The fabricator reports itself full to incoming mana, so it never takes mana in.
            assertTrue(cap(fab, BotaniaForgeCapabilities.MANA_RECEIVER, UP).isFull());
            h.tick(3);
            // One batch was made: 2,500,000 - 1,500,000 = 1,000,000 energy. The faced pool is
            // full, so the 1000 mana stays inside and the machine goes inactive.
            assertEquals(List.of(1000, 1_500_000, false), List.of(fab.mana, fab.energy, fab.active));
            ManaReceiver back = pool(h, fab.m_58899_().m_121945_(WEST), 0);
            // Frees 1000 in the faced pool while a new empty pool sits behind the machine.
            faced.receiveMana(-1000);
            h.tick(2);
            // The held batch goes to the faced pool and a second one goes to the pool behind:
            // 1,500,000 - 1,000,000 = 500,000 energy left.
            assertEquals(List.of(1_000_000, 1000, 500_000), List.of(faced.getCurrentMana(), back.getCurrentMana(), fab.energy));
        }
    }

    @Test
    void exchangerTurnsManaIntoCondensateAndBack() {
        try (Host h = Host.server("botania", "bloodmagic")) {
            var ex = h.place(MachineKind.MANA_EXCHANGER, Host.FLOOR, UP);
            ManaReceiver top = pool(h, ex.m_58899_().m_7494_(), 600), side = pool(h, ex.m_58899_().m_121945_(EAST), 1000);
            // No mana is accepted from the side.
            assertNull(cap(ex, BotaniaForgeCapabilities.MANA_RECEIVER, NORTH));
            cap(ex, BotaniaForgeCapabilities.MANA_RECEIVER, UP).receiveMana(400);
            cap(ex, ForgeCapabilities.ENERGY, DOWN).receiveEnergy(20_000, false);
            var tank = cap(ex, ForgeCapabilities.FLUID_HANDLER, NORTH);
            // The tank refuses condensate poured in from outside.
            assertEquals(0, tank.fill(new FluidStack(TechFluids.SOURCE.get(), 100), EXECUTE));
            h.tick(12);
            // The top pool's 600 plus the 400 pushed in make 1000 mana, which became 1000 mB for
            // 10,000 energy (20,000 - 10,000). The side pool is untouched.
            assertEquals(List.of(0, 1000, 1000, 0, 10_000), List.of(top.getCurrentMana(), side.getCurrentMana(), ex.fluid.getFluidAmount(), ex.mana, ex.energy));
            // An empty-bucket click draws the 1000 mB as the mod's bucket.
            h.use(ex.m_58899_(), NORTH, new ItemStack(Items.f_42446_));
            ItemStack bucket = held(h);
            assertSame(TechFluids.BUCKET.get(), bucket.m_41720_());
            nextMode(h, ex);
            // In the next mode the exchanger reports itself full and takes no more mana.
            assertTrue(cap(ex, BotaniaForgeCapabilities.MANA_RECEIVER, UP).isFull());
            h.use(ex.m_58899_(), NORTH, bucket);
            // The tank cannot be drained from outside either.
            assertTrue(tank.drain(100, SIMULATE).isEmpty());
            assertEquals(1000, ex.fluid.getFluidAmount());
            h.tick(12);
            // The 1000 mB turned back into 1000 mana for the top pool, using the remaining 10,000
            // energy.
            assertEquals(List.of(1000, 0, 0, 0), List.of(top.getCurrentMana(), ex.fluid.getFluidAmount(), ex.mana, ex.energy));
            assertTrue(ex.m_58900_().m_61143_(MachineBlock.REVERSED));
        }
    }

    @Test
    void bloodFabricatorFillsItsTankForDraining() {
        try (Host h = Host.server("botania", "bloodmagic")) {
            // Sets the cost of each blood batch to 1000 energy.
            TechConfig.BLOOD_FAB.set(1000);
            var fab = h.place(MachineKind.BLOOD_FABRICATOR, Host.FLOOR, UP);
            assertNull(cap(fab, ForgeCapabilities.ENERGY, NORTH));
            cap(fab, ForgeCapabilities.ENERGY, DOWN).receiveEnergy(12_000, false);
            h.tick(12);
            assertEquals(10_000, fab.fluid.getFluidAmount());
            // Of 12,000 energy, 10,000 went into 10,000 mB and the tank stopped with 2000 still
            // unused.
            assertEquals(2000, fab.energy);
            var tank = cap(fab, ForgeCapabilities.FLUID_HANDLER, NORTH);
            // The tank only drains; life essence poured in is refused.
            assertEquals(0, tank.fill(new FluidStack(BloodMagic.LIFE_ESSENCE.get(), 100), EXECUTE));
            FluidStack out = tank.drain(1500, EXECUTE);
            assertEquals(1500, out.getAmount());
            assertSame(BloodMagic.LIFE_ESSENCE.get(), out.getFluid());
            h.tick(2);
            assertEquals(9500, fab.fluid.getFluidAmount());
            // Refilling the 1000 mB gap (8500 back to 9500) cost 1000 more energy.
            assertEquals(1000, fab.energy);
            fab.owner = null;
            // With no owner, even a zero payment is refused.
            assertFalse(MagicIntegration.payBlood(fab, 0));
        }
    }

    @Test
    void manaCondensateBucketLiquidAndWisps() {
        try (Host h = Host.client("botania")) {
            assertSame(TechFluids.TYPE.get(), TechFluids.FLOWING.get().getFluidType());
            assertEquals("rensator:flowing_mana_condensate", ForgeRegistries.FLUIDS.getKey(TechFluids.FLOWING.get()).toString());
            BlockPos spot = Host.FLOOR.m_7918_(0, 1, 2);
            // Empties a condensate bucket on the block below spot, which places a source block
            // there.
            h.use(spot.m_7495_(), UP, new ItemStack(TechFluids.BUCKET.get()));
            assertSame(TechFluids.BLOCK.get(), h.level.m_8055_(spot).m_60734_());
            assertSame(TechFluids.SOURCE.get(), h.level.m_8055_(spot).m_60819_().m_76152_());
            assertSame(Items.f_42446_, held(h).m_41720_());
            h.tick(40);
            // After 40 ticks the client level has recorded at least one wisp particle.
            assertTrue(h.client.f_91073_.particles.stream().anyMatch(p -> p.startsWith("WispParticleData")));
            // Picking the liquid up with the held empty bucket clears spot.
            h.use(spot, UP, held(h));
            assertTrue(h.level.m_8055_(spot).m_60795_());
            var ex = h.place(MachineKind.MANA_EXCHANGER, Host.FLOOR, UP);
            // After one mode press, the exchanger accepts a condensate bucket.
            nextMode(h, ex);
            h.use(ex.m_58899_(), NORTH, new ItemStack(TechFluids.BUCKET.get()).m_41777_());
            assertEquals(1000, ex.fluid.getFluidAmount());
            assertSame(TechFluids.SOURCE.get(), ex.fluid.getFluid().getFluid());
        }
    }

    @Test
    void withoutTheModsTheirKindsAreOff() {
        // Only JEI is loaded, so no Botania or Blood Magic kind may appear or act.
        try (Host h = Host.client("jei")) {
            CreativeModeTab tab = ForgeRegistries.get(Registries.f_279569_).getValue(Rensator.id("rensator"));
            var shown = tab.displayItems(new CreativeModeTab.ItemDisplayParameters(false)).stream().map(ItemStack::m_41720_).toList();
            assertFalse(shown.contains(TechFluids.BUCKET.get()));
            var kinds = List.of(MachineKind.BOTANICAL_PURIFIER, MachineKind.SANGUINE_INFUSER, MachineKind.HIPPIE_DYNAMO,
                    MachineKind.BLOOD_DYNAMO, MachineKind.MANA_FABRICATOR, MachineKind.MANA_EXCHANGER, MachineKind.BLOOD_FABRICATOR);
            var machines = new java.util.ArrayList<MachineEntity>();
            // Lines the seven machines along x = -6, -4, ..., 6 so that none of them touch.
            for (var k : kinds) machines.add(h.place(k, Host.FLOOR.m_7918_(2 * machines.size() - 6, 0, -4), UP));
            for (var m : machines) {
                assertFalse(shown.contains(Host.item(m.kind.id())), m.kind.id());
                // Without their mods, these kinds are created as a plain MachineEntity.
                assertSame(MachineEntity.class, m.getClass());
                // Charges only kinds above 40,000 capacity; the final loop expects the last three
                // to hold 1,000,000, so those three must be among them.
                if (m.kind.energyCapacity > 40_000) cap(m, ForgeCapabilities.ENERGY, null).receiveEnergy(1_000_000, false);
            }
            // JEI receives exactly one catalyst stack, the ignis incinerator.
            assertEquals(List.of(Host.item("ignis_incinerator")), StandInJei.current().catalysts.values().stream().flatMap(List::stream).map(ItemStack::m_41720_).toList());
            h.tick(20);
            // The mana fabricator, exchanger and blood fabricator keep their energy, make no mana
            // or fluid, and stay inactive.
            for (var m : machines.subList(4, 7)) assertEquals(List.of(1_000_000, 0, 0, false), List.of(m.energy, m.mana, m.fluid.getFluidAmount(), m.active));
        }
    }
}
