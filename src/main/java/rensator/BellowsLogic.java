package rensator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;

import tc4revival.content.AlchemyFurnaceBlockEntity;
import tc4revival.content.InfernalFurnaceBlockEntity;

import thaumcraft.api.devices.ExternalHeatReceiver;

/**
 * The galvanized bellows: while it runs and can pay TechConfig.BELLOWS per tick, the furnace it
 * faces gets one extra tick of its own ticker, so it works twice as fast.
 */
public final class BellowsLogic {
    public static void tick(MachineEntity machine) {
        BlockEntity furnace = target(machine);
        machine.active = furnace != null && machine.runs() && machine.pay(TechConfig.BELLOWS.get());
        if (machine.active) heat(furnace);
    }

    /**
     * The furnace in front, as the scepter accepts it for bellows: a vanilla or alchemy furnace
     * or an external heat receiver, or an infernal furnace core two blocks out.
     */
    private static BlockEntity target(MachineEntity machine) {
        BlockEntity near = MachineLogic.loaded(machine, machine.m_58899_().m_121945_(machine.facing()));
        if (near instanceof AbstractFurnaceBlockEntity || near instanceof AlchemyFurnaceBlockEntity
                || near instanceof ExternalHeatReceiver) return near;
        BlockPos far = machine.m_58899_().m_5484_(machine.facing(), 2);
        return MachineLogic.loaded(machine, far) instanceof InfernalFurnaceBlockEntity core && core.core() ? core : null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> void heat(T furnace) {
        var state = furnace.m_58900_();
        if (state.m_60734_() instanceof EntityBlock block) {
            var ticker = (BlockEntityTicker<T>) block.m_142354_(furnace.m_58904_(), state, furnace.m_58903_());
            if (ticker != null) ticker.m_155252_(furnace.m_58904_(), furnace.m_58899_(), state, furnace);
        }
    }

    private BellowsLogic() {}
}
