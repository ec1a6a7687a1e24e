/*
 * Runs a consumer machine that kills mobs, absorbs item entities and removes blocks in a box below
 * it, turning what it takes into stored aspects and paying energy per action. The mode picks the
 * box's radius and depth from two parallel tables. Each tick counts down a cooldown that keeps the
 * machine active, handles mobs and items, then scans part of the box for one block to remove,
 * resuming from a cursor saved in the machine state.
 */
package rensator;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.item.ItemStackAspects;

public final class ConsumerLogic {
    /**
     * Entries are picked by mode modulo 6; a height of -1 reaches down to the level's lowest y,
     * otherwise the box spans that many blocks below the machine.
     */
    private static final int[] RADII = {9, 1, 0, 5, 4, 16}; private static final int[] HEIGHTS = {-1, 1, 1, -1, 9, -1};
    public static void tick(MachineEntity m) {
        int cooldown = m.state.m_128451_("consumerCooldown");
        if (cooldown > 0) { m.state.m_128405_("consumerCooldown", --cooldown); if (cooldown == 0) m.changed(); }
        m.active = cooldown > 0;
        // Work stops while stored aspects hold four or more kinds or any amount above 4, or when
        // energy cannot pay one action.
        if (!m.runs() || m.energy < TechConfig.CONSUMER.get() || m.aspects.size() >= 4 || m.aspects.view().values().stream().anyMatch(n -> n > 4)) return;
        int r = RADII[m.mode % 6], h = HEIGHTS[m.mode % 6]; int bottom = h < 0 ? m.server().m_141937_() : m.m_58899_().m_123342_() - h;
        BlockPos origin = m.m_58899_();
        // The box reaches r blocks out on each side and runs from bottom up to, but not including,
        // the machine's own y.
        AABB bounds = new AABB(origin.m_123341_() - r, bottom, origin.m_123343_() - r, origin.m_123341_() + r + 1, origin.m_123342_(), origin.m_123343_() + r + 1);
        boolean worked = false;
        for (Mob mob : m.server().m_6443_(Mob.class, bounds, e -> e.m_6084_() && !e.m_20147_())) {
            if (m.energy < TechConfig.CONSUMER.get()) break;
            if (mob.m_6469_(m.server().m_269111_().m_269425_(), Float.MAX_VALUE)) { m.pay(TechConfig.CONSUMER.get()); worked = true; }
        }
        for (ItemEntity item : m.server().m_6443_(ItemEntity.class, bounds, e -> e.m_6084_())) {
            if (m.energy < TechConfig.CONSUMER.get()) break;
            AspectAmounts values = ItemStackAspects.resolve(item.m_32055_()).orElseGet(AspectAmounts::new);
            // An item is taken one at a time, only if its aspects fit the remaining capacity and
            // the payment succeeds.
            if (m.aspects.total() + values.total() <= m.capacity() && m.pay(TechConfig.CONSUMER.get())) {
                append(m, values);
                item.m_32055_().m_41774_(1); if (item.m_32055_().m_41619_()) item.m_146870_(); worked = true;
            }
        }
        // Taking any mob or item resets the cooldown to 40 ticks.
        if (worked) { m.state.m_128405_("consumerCooldown", 40); m.active = true; m.changed(); }
        if (m.energy < TechConfig.CONSUMER.get()) return;
        // Positions form a flat index: layers of width squared from the top down, x varying
        // fastest then z; e.g. with r 1, index 10 lies on the second layer down at x 0, z -1.
        int width = r * 2 + 1, height = origin.m_123342_() - bottom, total = width * width * height;
        if (total <= 0) return;
        int cursor = Math.floorMod(m.state.m_128451_("quarryCursor"), total);
        // At most 512 positions are examined per tick; if none is removed the cursor still
        // advances by 512.
        for (int scanned = 0; scanned < Math.min(total, 512); scanned++) {
            int i = (cursor + scanned) % total; int y = origin.m_123342_() - 1 - i / (width * width), x = i % width - r, z = (i / width) % width - r;
            BlockPos pos = new BlockPos(origin.m_123341_() + x, y, origin.m_123343_() + z);
            // On the box's edge the block just outside is checked first, so fluid there is
            // replaced and cannot flow in.
            if (r > 0) {
                if (x == -r || x == r) stopFlows(m, new BlockPos(origin.m_123341_() + x + (x == -r ? -1 : 1), y, origin.m_123343_() + z));
                if (z == -r || z == r) stopFlows(m, new BlockPos(origin.m_123341_() + x, y, origin.m_123343_() + z + (z == -r ? -1 : 1)));
            }
            if (!WorldActions.allowed(m, pos)) continue; BlockState block = m.server().m_8055_(pos);
            if (block.m_60795_() || block.m_60800_(m.server(), pos) < 0F || !WorldActions.mayBreak(m, pos)) continue;
            // A block whose state holds fluid is cleared rather than broken, gives no aspects, yet
            // costs energy and ends the tick.
            if (!block.m_60819_().m_76178_()) {
                if (m.server().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3)) { m.pay(TechConfig.CONSUMER.get()); m.state.m_128405_("consumerCooldown", 40); m.active = true; m.state.m_128405_("quarryCursor", (i + 1) % total); m.changed(); return; }
                continue;
            }
            List<ItemStack> drops = Block.m_49874_(block, m.server(), pos, m.server().m_7702_(pos), WorldActions.actor(m), ItemStack.f_41583_);
            AspectAmounts values = new AspectAmounts();
            // Aspects are summed over all drops and scaled by stack count; multiplyExact throws
            // instead of wrapping on overflow.
            for (ItemStack drop : drops) for (Map.Entry<Aspect, Integer> entry : ItemStackAspects.resolve(drop).orElseGet(AspectAmounts::new).view().entrySet()) values.add(entry.getKey(), Math.multiplyExact(entry.getValue(), drop.m_41613_()));
            // A block is removed, without drops, only if its aspects fit the capacity; the cursor
            // then moves past it, so at most one block goes per tick.
            if (m.aspects.total() + values.total() > m.capacity()) continue; if (!m.server().m_7471_(pos, false)) continue;
            m.pay(TechConfig.CONSUMER.get()); m.state.m_128405_("consumerCooldown", 40); m.active = true; append(m, values); m.state.m_128405_("quarryCursor", (i + 1) % total); m.changed(); return;
        }
        m.state.m_128405_("quarryCursor", (cursor + 512) % total); m.changed();
    }
    private static void stopFlows(MachineEntity m, BlockPos pos) {
        if (!WorldActions.allowed(m, pos)) return; BlockState state = m.server().m_8055_(pos);
        if (!state.m_60819_().m_76178_()) WorldActions.replace(m, pos, Blocks.f_50069_.m_49966_());
    }
    private static void append(MachineEntity m, AspectAmounts values) { values.view().forEach(m.aspects::add); m.changed(); }
    private ConsumerLogic() {}
}
