package rensator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The node fabricator's 3×3 facade of NodePartBlocks. Column c and row r stand at
 * base + clockwise × (c - 1) + up × r, the inverse of NodePartBlock.base; column 1, row 0 is the
 * fabricator itself.
 */
public final class NodeStructure {
    /** The eight facade cells of a fabricator at pos facing the given way. */
    public static List<BlockPos> cells(BlockPos pos, Direction facing) {
        List<BlockPos> cells = new ArrayList<>();
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 3; column++)
                if (column != 1 || row != 0) cells.add(cell(pos, facing, column, row));
        return cells;
    }

    private static BlockPos cell(BlockPos pos, Direction facing, int column, int row) {
        return pos.m_5484_(facing.m_122427_(), column - 1).m_6625_(-row);
    }

    /** Every cell is loaded, inside the world and replaceable. A vertical facing has no facade. */
    public static boolean room(Level level, BlockPos pos, Direction facing) {
        if (facing.m_122434_() == Direction.Axis.Y) return false;
        for (BlockPos p : cells(pos, facing))
            if (!level.m_46805_(p) || level.m_151570_(p) || !level.m_8055_(p).m_247087_()) return false;
        return true;
    }

    /** Builds the facade; false, with nothing built, when there is no room. */
    public static boolean create(MachineEntity machine) {
        Level level = machine.m_58904_();
        BlockPos pos = machine.m_58899_();
        Direction facing = machine.facing();
        if (!room(level, pos, facing)) return false;
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 3; column++)
                if (column != 1 || row != 0)
                    level.m_7731_(cell(pos, facing, column, row), TechRegistry.NODE_PART.get().m_49966_()
                        .m_61124_(NodePartBlock.FACING, facing).m_61124_(NodePartBlock.COLUMN, column)
                        .m_61124_(NodePartBlock.ROW, row), 3);
        return true;
    }

    /** Removes the facade cells that lead back to the fabricator at pos. */
    public static void clear(Level level, BlockPos pos, Direction facing) {
        if (facing.m_122434_() == Direction.Axis.Y) return;
        for (BlockPos p : cells(pos, facing))
            if (part(level, p, pos, facing)) level.m_7471_(p, false);
    }

    /** Every cell holds a part of this fabricator with its facing. */
    public static boolean intact(MachineEntity machine) {
        if (machine.m_58904_() == null || machine.facing().m_122434_() == Direction.Axis.Y) return false;
        for (BlockPos p : cells(machine.m_58899_(), machine.facing()))
            if (!machine.m_58904_().m_46805_(p) || !part(machine.m_58904_(), p, machine.m_58899_(), machine.facing())) return false;
        return true;
    }

    private static boolean part(Level level, BlockPos p, BlockPos base, Direction facing) {
        var state = level.m_8055_(p);
        return state.m_60734_() instanceof NodePartBlock && state.m_61143_(NodePartBlock.FACING) == facing
            && NodePartBlock.base(p, state).equals(base);
    }

    /**
     * Turns the fabricator clockwise to the next side whose facade has room and that the player may
     * build on, and rebuilds the facade there. Without such a side the old facade is restored.
     */
    public static boolean rotate(MachineEntity machine, Player player) {
        Level level = machine.m_58904_();
        BlockPos pos = machine.m_58899_();
        Direction old = machine.facing();
        clear(level, pos, old);
        Direction next = old;
        for (int turn = 0; turn < 3; turn++) {
            next = next.m_122427_();
            if (!room(level, pos, next)) continue;
            final Direction facing = next;
            if (player != null && !cells(pos, facing).stream().allMatch(p -> level.m_7966_(player, p))) continue;
            level.m_7731_(pos, machine.m_58900_().m_61124_(MachineBlock.FACING, facing), 3);
            create(machine);
            machine.changed();
            return true;
        }
        create(machine);
        return false;
    }

    private NodeStructure() {}
}
