/*
 * Keeps a stored "existence" amount in each machine's state tag under the key "existence". Burners
 * and the fountain produce it, pylons move it between nearby machines, and the fertiliser,
 * harvester and sealing device spend it on crops and villagers. tick picks the branch for each
 * machine kind, and most kinds do their area work only on scan ticks. Every change to the stored
 * amount goes through change, which clamps the value to the kind's capacity. Pylons also cache the
 * positions of linked machines under "existenceLinks".
 */
package rensator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

public final class ExistenceLogic {
  /**
   * Kinds not listed get capacity 0. change then clamps their amount to 0, and transfer never
   * links them.
   */
  public static int capacity(MachineKind kind) {
    return switch (kind) {
      case EXISTENCE_BURNER -> 100;
      case DYNAMIC_EXISTENCE_BURNER -> 150;
      case EXISTENCE_PYLON_1 -> 5;
      case EXISTENCE_PYLON_2 -> 25;
      case EXISTENCE_PYLON_3 -> 125;
      case EXISTENCE_CROP_FERTILISER, EXISTENCE_CROP_HARVESTER -> 10000;
      case EXISTENCE_FOUNTAIN, EXISTENCE_SEALING_DEVICE -> 1000000;
      default -> 0;
    };
  }

  public static int power(MachineEntity m) {
    return m.state.m_128451_("existence");
  }

  /**
   * Clamps old + delta into [0, capacity] and writes the tag and calls changed only when the value
   * differs. Returns the delta actually applied: with capacity 100, old 95 and delta 15, it stores
   * 100 and returns 5.
   */
  public static int change(MachineEntity m, int delta) {
    int old = power(m);
    int next = Math.max(0, Math.min(capacity(m.kind), old + delta));
    if (next != old) {
      m.state.m_128405_("existence", next);
      m.changed();
    }
    return next - old;
  }

  public static boolean producer(MachineKind k) {
    return k == MachineKind.EXISTENCE_BURNER || k == MachineKind.DYNAMIC_EXISTENCE_BURNER || k == MachineKind.EXISTENCE_FOUNTAIN;
  }

  public static boolean pylon(MachineKind k) {
    return k == MachineKind.EXISTENCE_PYLON_1 || k == MachineKind.EXISTENCE_PYLON_2 || k == MachineKind.EXISTENCE_PYLON_3;
  }

  /**
   * Gives the per-move limit used by transfer. The fountain gets 2000, burners 4, and pylons their
   * own capacity (5, 25 or 125). Other kinds get capacity / 50, which is 200 for the crop machines
   * and 20000 for the sealing device.
   */
  public static int rate(MachineKind k) {
    return k == MachineKind.EXISTENCE_FOUNTAIN ? 2000 : producer(k) ? 4
        : pylon(k) ? capacity(k) : capacity(k) / 50;
  }

  /**
   * Villagers give 50 and monsters 1. Other entities give 5 only when their category is CREATURE
   * or AMBIENT, and 1 otherwise.
   */
  public static int value(LivingEntity entity) {
    return entity instanceof Villager ? 50
        : entity instanceof Monster ? 1
        : entity.m_6095_().m_20674_() != MobCategory.CREATURE
          && entity.m_6095_().m_20674_() != MobCategory.AMBIENT ? 1 : 5;
  }

  /**
   * Searches a box around the machine's block, grown by radius on every side. The filter uses the
   * same three checks as sacrifice.
   */
  public static List<LivingEntity> victims(MachineEntity m, int radius) {
    return m.server().m_6443_(LivingEntity.class, new AABB(m.m_58899_()).m_82400_(radius),
        e -> e.m_6084_() && !(e instanceof Player) && !e.m_20147_());
  }

  /**
   * Deals Float.MAX_VALUE damage from a source built with the machine's actor. It counts as a
   * sacrifice only if the victim fails the liveness check afterwards.
   */
  public static boolean sacrifice(MachineEntity m, LivingEntity victim) {
    if (victim instanceof Player || !victim.m_6084_() || victim.m_20147_()) {
      return false;
    }
    victim.m_6469_(m.server().m_269111_().m_269104_(WorldActions.actor(m), WorldActions.actor(m)),
        Float.MAX_VALUE);
    return !victim.m_6084_();
  }

  public static void tick(MachineEntity m) {
    if (!m.runs()) {
      return;
    }
    // Area scans only run every fifth tick
    boolean scanTick = m.ticks == 0 || m.ticks % 5 == 1;
    if (producer(m.kind)) {
      if (m.kind == MachineKind.EXISTENCE_FOUNTAIN) {
        // The fountain adds 500 on every tick, not just scan ticks, so it fills its 1,000,000
        // capacity in 2000 ticks.
        change(m, 500);
        return;
      }
      if (!scanTick) {
        return;
      }
      boolean dynamic = m.kind == MachineKind.DYNAMIC_EXISTENCE_BURNER;
      // The dynamic burner needs 10000 energy because it pays that much for each successful
      // sacrifice.
      if (power(m) >= capacity(m.kind) || dynamic && m.energy < 10000) {
        return;
      }
      for (LivingEntity e : victims(m, 3)) {
        // Checked again for each victim, since every sacrifice raises power and may drain energy.
        if (power(m) >= capacity(m.kind) || dynamic && m.energy < 10000) {
          return;
        }
        if (sacrifice(m, e)) {
          // Villagers give 15 (20 when dynamic), monsters 1 (2), and anything else 2 (4).
          int value = e instanceof Villager
              ? dynamic ? 20 : 15
              : e instanceof Monster ? dynamic ? 2 : 1
                  : dynamic ? 4 : 2;
          change(m, value);
          if (dynamic) {
            m.pay(10000);
          }
        }
      }
      return;
    }
    if (pylon(m.kind)) {
      transfer(m);
      return;
    }
    if (m.kind == MachineKind.EXISTENCE_CROP_FERTILISER) {
      if (scanTick) {
        fertilise(m);
      }
      return;
    }
    if (m.kind == MachineKind.EXISTENCE_CROP_HARVESTER) {
      if (scanTick) {
        harvest(m);
      }
      return;
    }
    // Sealing costs 500000, which is half of this device's 1,000,000 capacity.
    if (m.kind == MachineKind.EXISTENCE_SEALING_DEVICE && scanTick && power(m) >= 500000) {
      // Seals at most one unsealed treasure villager per scan
      for (Villager villager : m.server().m_45976_(Villager.class, new AABB(m.m_58899_()).m_82400_(3))) {
        var data = villager.getPersistentData();
        if (data.m_128441_("rensatorTreasure") && data.m_128451_("rensatorSeal") == 0) {
          data.m_128405_("rensatorSeal", 80);
          change(m, -500000);
          return;
        }
      }
    }
  }

  private static void transfer(MachineEntity m) {
    // Rebuild the cached list of linked machines once a second
    if (m.ticks % 20 == 1 || !m.state.m_128441_("existenceLinks")) {
      var positions = new ArrayList<Long>();
      var center = m.m_58899_();
      // Links cover a box 7 blocks out horizontally and 1 block up or down.
      int minX = center.m_123341_() - 7;
      int maxX = center.m_123341_() + 7;
      int minY = center.m_123342_() - 1;
      int maxY = center.m_123342_() + 1;
      int minZ = center.m_123343_() - 7;
      int maxZ = center.m_123343_() + 7;
      var level = m.server();
      // Block coordinates are shifted right by 4 to get chunk coordinates. For example, x from 10
      // to 24 covers chunks 0 and 1. Chunks whose lookup returns null are skipped.
      for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
        for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
          var chunk = level.m_7726_().m_7131_(cx, cz);
          if (chunk == null) {
            continue;
          }
          for (var entry : chunk.m_62954_().entrySet()) {
            if (entry.getValue() instanceof MachineEntity other && capacity(other.kind) > 0) {
              var p = entry.getKey();
              // Keeps machines with nonzero capacity inside the box, excluding the pylon itself.
              if (!p.equals(center) && p.m_123341_() >= minX && p.m_123341_() <= maxX
                  && p.m_123342_() >= minY && p.m_123342_() <= maxY && p.m_123343_() >= minZ
                  && p.m_123343_() <= maxZ) {
                positions.add(p.m_121878_());
              }
            }
          }
        }
      }
      m.state.m_128428_("existenceLinks", positions);
      m.changed();
    }
    var targets = new ArrayList<MachineEntity>();
    // Positions that don't resolve to a machine are skipped this tick but stay in the cached list.
    for (long p : m.state.m_128467_("existenceLinks")) {
      if (MachineLogic.loaded(m, BlockPos.m_122022_(p)) instanceof MachineEntity other) {
        targets.add(other);
      }
    }
    // Order matters: the pylon first pulls from running producers, then feeds consumers, then
    // passes power to running pylons. That way power pulled in this tick can flow onward within
    // the same tick. Consumers receive power even when they are not running.
    for (var source : targets) {
      if (producer(source.kind) && source.runs()) {
        move(source, m, rate(source.kind));
      }
    }
    for (var target : targets) {
      if (!producer(target.kind) && !pylon(target.kind)) {
        move(m, target, rate(target.kind));
      }
    }
    for (var target : targets) {
      if (pylon(target.kind) && target.runs()) {
        move(m, target, rate(target.kind));
      }
    }
  }

  private static void move(MachineEntity from, MachineEntity to, int rate) {
    // Moves the smallest of rate, the source's power and the target's free space. For example,
    // with rate 25, a source holding 10 and 40 free space, it moves 10.
    int amount = Math.min(rate, Math.min(power(from), capacity(to.kind) - power(to)));
    if (amount > 0) {
      change(from, -amount);
      change(to, amount);
    }
  }

  private static void fertilise(MachineEntity m) {
    // The fertiliser does nothing unless it holds more than 605.
    if (power(m) <= 605) {
      return;
    }
    var level = m.server();
    // Covers an 11 by 11 layer two blocks above the machine.
    for (var p : BlockPos.m_121940_(m.m_58899_().m_7918_(-5, 2, -5),
        m.m_58899_().m_7918_(5, 2, 5))) {
      if (!WorldActions.allowed(m, p)) {
        continue;
      }
      var s = level.m_8055_(p);
      if (!(s.m_60734_() instanceof IPlantable)) {
        continue;
      }
      // A bonemealable plant costs 30 per growth call. Any other plantable block costs 5.
      if (s.m_60734_() instanceof BonemealableBlock grow) {
        if (power(m) >= 30 && grow.m_7370_(level, p, s, false) && WorldActions.mayBreak(m, p)) {
          grow.m_214148_(level, level.f_46441_, p, s);
          change(m, -30);
        }
      } else if (power(m) >= 5 && s.m_60823_() && WorldActions.mayBreak(m, p)) {
        s.m_222972_(level, p, level.f_46441_);
        change(m, -5);
      }
    }
  }

  private static void harvest(MachineEntity m) {
    // Harvesting is allowed only while every inventory slot is empty.
    for (int i = 0; i < m.inventory.getSlots(); i++) {
      if (!m.inventory.getStackInSlot(i).m_41619_()) {
        return;
      }
    }
    if (power(m) < 30) {
      return;
    }
    // Covers an 11 by 11 layer level with the machine.
    for (var p : BlockPos.m_121940_(m.m_58899_().m_7918_(-5, 0, -5),
        m.m_58899_().m_7918_(5, 0, 5))) {
      if (!WorldActions.allowed(m, p)) {
        continue;
      }
      var s = m.server().m_8055_(p);
      // Only fully grown crops, which can no longer be bonemealed
      if (!(s.m_60734_() instanceof BonemealableBlock grow)
          || grow.m_7370_(m.server(), p, s, false)) {
        continue;
      }
      // Blocks with no integer property named "age" are left alone.
      var age = s.m_61147_().stream()
          .filter(property -> property instanceof IntegerProperty && property.m_61708_().equals("age"))
          .map(property -> (IntegerProperty) property)
          .findFirst()
          .orElse(null);
      if (age == null || !WorldActions.mayBreak(m, p)) {
        continue;
      }
      // The replanted state is the same block with age set to its lowest allowed value.
      var replantedState = s.m_61124_(age, Collections.min(age.m_6908_()));
      var tool = new ItemStack(Items.f_42392_);
      // Drops are computed as if this tool, carrying one level of that enchantment, did the
      // breaking.
      tool.m_41663_(Enchantments.f_44987_, 1);
      var drops = Block.m_49874_(s, m.server(), p, null, WorldActions.actor(m), tool);
      var seed = s.getCloneItemStack(
          new BlockHitResult(Vec3.m_82512_(p), Direction.UP, p, false),
          m.server(), p, WorldActions.actor(m));
      // One seed from the drops is used up for replanting
      boolean replanted = false;
      // Only the first drop stack matching the seed loses one item. If no stack matches, the crop
      // is not touched.
      for (var stack : drops) {
        if (!replanted && ItemStack.m_150942_(seed, stack)) {
          stack.m_41774_(1);
          replanted = true;
        }
      }
      if (!replanted) {
        continue;
      }
      // Make sure all drops fit before touching the world
      var trial = new ItemStackHandler(m.inventory.getSlots());
      for (var stack : drops) {
        if (!ItemHandlerHelper.insertItemStacked(trial, stack, true).m_41619_()) {
          return;
        }
        ItemHandlerHelper.insertItemStacked(trial, stack, false);
      }
      // The world changes only after the fit check. If the replace fails, these drops are thrown
      // away and the scan moves to the next position.
      if (!WorldActions.replace(m, p, replantedState)) {
        continue;
      }
      for (var stack : drops) {
        ItemHandlerHelper.insertItemStacked(m.inventory, stack, false);
      }
      change(m, -30);
      // Each scan harvests at most one crop, for a cost of 30.
      return;
    }
  }

  /**
   * The class holds only static methods, so the private constructor prevents instances.
   */
  private ExistenceLogic() {
  }
}
