// Stand-in for Thaumcraft API's LegacyEffects: the mod's particle effects, recorded as lines instead of drawn.
package thaumcraft.api.fx;

import java.util.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LegacyEffects {
    private static final List<String> EMITTED = Collections.synchronizedList(new ArrayList<>());

    /** Every effect so far, oldest first, as "kind side at=x,y,z name=value ... color=#rrggbb". */
    public static List<String> emitted() { return EMITTED; }

    /** A server effect for the players watching: a kind moving from one point to another. */
    public static void emit(ServerLevel level, String kind, Vec3 from, Vec3 to, int color, float scale, int age, int count, float gravity, float speed) {
        add(kind, "server", from, color, "to", at(to), "scale", scale, "age", age, "count", count, "gravity", gravity, "speed", speed);
    }

    public static void sparkle(Level level, Vec3 pos, int color, float scale, int count, float gravity) {
        add("sparkle", side(level), pos, color, "scale", scale, "count", count, "gravity", gravity);
    }

    public static void wisp(Level level, Vec3 pos, int color, float scale, int count, float gravity, float motionY) {
        add("wisp", side(level), pos, color, "scale", scale, "count", count, "gravity", gravity, "motionY", motionY);
    }

    /** The client's trail of essentia drawn from a source toward a coil. */
    public static void essentiaSource(Vec3 from, Vec3 to, int color) { add("essentia_source", "client", from, color, "to", at(to)); }

    private static String side(Level level) { return level != null && level.f_46443_ ? "client" : "server"; }
    private static String at(Vec3 v) { return String.format(Locale.ROOT, "%.2f,%.2f,%.2f", v.f_82479_, v.f_82480_, v.f_82481_); }

    private static void add(String kind, String side, Vec3 pos, int color, Object... details) {
        StringBuilder line = new StringBuilder(kind + " " + side + " at=" + at(pos));
        for (int i = 0; i < details.length; i += 2) line.append(' ').append(details[i]).append('=').append(details[i + 1]);
        EMITTED.add(line.append(String.format(" color=#%06x", color & 0xFFFFFF)).toString());
    }

    private LegacyEffects() {}
}
