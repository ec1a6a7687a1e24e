package rensator.compat;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.registries.ForgeRegistries;

import rensator.MachineEntity;
import rensator.MachineKind;
import rensator.MachineLogic;
import rensator.TechConfig;
import rensator.TechFluids;

import vazkii.botania.api.BotaniaForgeCapabilities;
import vazkii.botania.api.mana.ManaPool;
import vazkii.botania.api.mana.ManaReceiver;
import wayoftime.bloodmagic.core.data.SoulNetwork;
import wayoftime.bloodmagic.core.data.SoulTicket;
import wayoftime.bloodmagic.util.helper.NetworkHelper;

/**
 * The one place that talks to Botania and Blood Magic. Only reached for kinds whose dependency is
 * loaded, since disabled kinds never tick.
 */
public final class MagicIntegration {
    /**
     * One fabricator payment makes 1,000 units: a bucket of life essence or 1,000 mana. At the
     * default 1,000,000 that is 1,000 energy a unit, more than the dynamos give back (320 per mB
     * of life essence, 640 per mana), so no loop makes energy.
     */
    private static final int BATCH = 1_000;
    /** One exchanger payment converts 100 mB and 100 mana: a tenth of its 1,000 mB tank. */
    private static final int EXCHANGE = 100;

    public static void tick(MachineEntity machine) {
        switch (machine.kind) {
            case BLOOD_FABRICATOR -> bloodFabricator(machine);
            case MANA_FABRICATOR -> manaFabricator(machine);
            case MANA_EXCHANGER -> machine.active = exchange(machine);
            default -> {}
        }
    }

    /** Energy into life essence, which the fluid handler lets others drain. */
    private static void bloodFabricator(MachineEntity machine) {
        Fluid essence = ForgeRegistries.FLUIDS.getValue(new ResourceLocation("bloodmagic", "life_essence_fluid"));
        if (essence == null || essence == Fluids.f_76191_) {
            machine.active = false;
            return;
        }
        FluidStack batch = new FluidStack(essence, BATCH);
        boolean room = machine.fluid.fill(batch, FluidAction.SIMULATE) == BATCH;
        if (machine.runs() && room && machine.pay(TechConfig.BLOOD_FAB.get())) {
            machine.fluid.fill(batch, FluidAction.EXECUTE);
        }
        // Active while it runs with room and energy building toward the next batch.
        machine.active = machine.runs() && room && machine.energy > 0;
    }

    /** Energy into one batch of mana at a time, sent to the receiver at either end of its bar. */
    private static void manaFabricator(MachineEntity machine) {
        if (machine.runs() && machine.mana == 0 && machine.pay(TechConfig.MANA_FAB.get())) {
            machine.mana = BATCH;
            machine.changed();
        }
        // The faced receiver first, then the one behind: the faced side is also where energy comes in.
        send(machine, machine.facing());
        send(machine, machine.facing().m_122424_());
        // Active while it runs with its batch sent on and energy building toward the next one.
        machine.active = machine.runs() && machine.mana == 0 && machine.energy > 0;
    }

    /**
     * Even modes turn mana (from bursts or the pool above) into condensate drained from outside;
     * odd modes turn condensate filled from outside into mana sent up to the receiver above. This is
     * the direction MachineEntity's fluid handler gives each mode.
     */
    private static boolean exchange(MachineEntity machine) {
        boolean reversed = machine.mode % 2 == 1;
        int capacity = BotaniaMachine.capacity(machine.kind);
        if (!reversed) {
            pullMana(machine, capacity);
        }
        boolean worked = false;
        if (machine.runs()) {
            if (reversed) {
                if (machine.fluid.getFluidAmount() >= EXCHANGE && machine.mana + EXCHANGE <= capacity
                        && machine.pay(TechConfig.EXCHANGER.get())) {
                    machine.fluid.drain(EXCHANGE, FluidAction.EXECUTE);
                    machine.mana += EXCHANGE;
                    worked = true;
                }
            } else {
                FluidStack batch = new FluidStack(TechFluids.SOURCE.get(), EXCHANGE);
                if (machine.mana >= EXCHANGE && machine.fluid.fill(batch, FluidAction.SIMULATE) == EXCHANGE
                        && machine.pay(TechConfig.EXCHANGER.get())) {
                    machine.mana -= EXCHANGE;
                    machine.fluid.fill(batch, FluidAction.EXECUTE);
                    worked = true;
                }
            }
        }
        if (reversed) {
            send(machine, Direction.UP);
        }
        return worked;
    }

    /**
     * Tops machine.mana up to the given amount from adjacent mana pools (the exchanger only from
     * the one above), draining them as Botania does, with a negative receiveMana.
     */
    public static void pullMana(MachineEntity machine, int limit) {
        for (Direction side : Direction.values()) {
            if (machine.mana >= limit) {
                return;
            }
            if ((machine.kind != MachineKind.MANA_EXCHANGER || side == Direction.UP)
                    && receiver(machine, side) instanceof ManaPool pool) {
                int taken = Math.min(limit - machine.mana, pool.getCurrentMana());
                if (taken > 0) {
                    pool.receiveMana(-taken);
                    machine.mana += taken;
                    machine.changed();
                }
            }
        }
    }

    /** LP from the owner's soul network; nothing is taken when it is short or there is no owner. */
    public static boolean payBlood(MachineEntity machine, int cost) {
        if (machine.owner == null) {
            return false;
        }
        // syphon takes the whole cost or, when the network is short, nothing.
        SoulNetwork network = NetworkHelper.getSoulNetwork(machine.owner);
        return network.syphon(SoulTicket.block(machine.m_58904_(), machine.m_58899_(), cost)) == cost;
    }

    /** Gives the buffered mana to a receiver that isn't full; only what it actually kept is taken. */
    private static void send(MachineEntity machine, Direction side) {
        ManaReceiver target = receiver(machine, side);
        if (machine.mana <= 0 || target == null || target.isFull()) {
            return;
        }
        int before = target.getCurrentMana();
        target.receiveMana(machine.mana);
        int kept = Math.max(0, Math.min(machine.mana, target.getCurrentMana() - before));
        if (kept > 0) {
            machine.mana -= kept;
            machine.changed();
        }
    }

    private static ManaReceiver receiver(MachineEntity machine, Direction side) {
        BlockEntity neighbour = MachineLogic.loaded(machine, machine.m_58899_().m_121945_(side));
        return neighbour == null ? null
                : neighbour.getCapability(BotaniaForgeCapabilities.MANA_RECEIVER, side.m_122424_()).resolve().orElse(null);
    }

    private MagicIntegration() {}
}
