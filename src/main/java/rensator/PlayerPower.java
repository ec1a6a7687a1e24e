package rensator;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * A player's existence power, kept in the "rensator" compound of the persistent data: "power",
 * "level" and one points entry per affinity.
 */
public final class PlayerPower {
    public enum Affinity { EARTH, FIRE, WATER, LIGHT, DARK, NORMAL }

    public static CompoundTag data(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_("rensator", 10)) persistent.m_128365_("rensator", new CompoundTag());
        return persistent.m_128469_("rensator");
    }

    /** The affinity with the most points; NORMAL while no affinity has any. Ties go to the earlier one. */
    public static Affinity affinity(Player player) {
        CompoundTag data = data(player);
        Affinity leading = Affinity.NORMAL;
        int best = 0;
        for (Affinity affinity : Affinity.values()) {
            int points = data.m_128451_(key(affinity));
            if (affinity != Affinity.NORMAL && points > best) {
                best = points;
                leading = affinity;
            }
        }
        return leading;
    }

    public static void affinity(Player player, Affinity affinity, int points) {
        CompoundTag data = data(player);
        data.m_128405_(key(affinity), data.m_128451_(key(affinity)) + points);
    }

    /**
     * The HUD fills its bar as power reaches the level (a level of 0 counts as 1), so a full bar
     * spends that much power and raises the level by one.
     */
    public static void train(Player player, int amount) {
        CompoundTag data = data(player);
        int power = data.m_128451_("power") + amount, level = data.m_128451_("level");
        while (power >= Math.max(1, level)) {
            power -= Math.max(1, level);
            level++;
        }
        data.m_128405_("power", power);
        data.m_128405_("level", level);
    }

    private static String key(Affinity affinity) {
        return affinity.name().toLowerCase(Locale.ROOT);
    }

    private PlayerPower() {}
}
