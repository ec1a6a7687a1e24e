/*
 * Gives a dynamo's energy for an aspect from fuel rows loaded from data packs with built-in
 * defaults. decode validates each row into a Fuel, and energy picks the row for an aspect, falling
 * back to the row named default, then returns a random, bonus or base amount.
 */
package rensator;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.level.levelgen.WorldgenRandom;

import thaumcraft.api.data.PackDataTable;
import thaumcraft.api.data.PackFields;

final class DynamoFuels {
    private enum Condition { NONE, DOWNFALL_ABOVE, BELOW_Y, ABOVE_Y, SLIME_CHUNK, DAY, NIGHT }
    private record Fuel(int energy, int bonus, int randomBound, Condition condition, double threshold, Set<String> biomes) {}

    private static final PackDataTable<Fuel> FUELS = PackDataTable.register(
            "rensator/dynamo_fuels",
            false,
            DynamoFuels::decode).builtins("rensator", "defaults");

    /**
     * bonus_energy defaults to energy and a missing random_bound becomes 0, meaning no roll; a
     * malformed biome id, an unknown condition name or a non-finite threshold rejects the row by
     * throwing.
     */
    private static Fuel decode(JsonObject row)
    { int energy = PackFields.integer(row, "energy", 0, Integer.MAX_VALUE); int bonus = row.has("bonus_energy") ? PackFields.integer(row, "bonus_energy", 0, Integer.MAX_VALUE) : energy; int bound = row.has("random_bound") ? PackFields.integer(row, "random_bound", 1, Integer.MAX_VALUE) : 0; Set<String> biomes = row.has("biomes") ? PackFields.strings(row, "biomes") : Set.of(); for (String biome : biomes) if (ResourceLocation.m_135820_(biome) == null) throw new IllegalArgumentException("biomes: " + biome);
      Condition condition = Condition.valueOf(GsonHelper.m_13851_(row, "condition", "none").toUpperCase(Locale.ROOT)); double threshold = GsonHelper.m_144742_(row, "threshold", 0D); if (!Double.isFinite(threshold)) throw new IllegalArgumentException("threshold must be finite"); return new Fuel(energy, bonus, bound, condition, threshold, biomes); }

    static void register() {
    }

    /** Energy for the given aspect: a random roll, or the bonus amount when the fuel's condition or biome list matches. */
    static int energy(String aspect, MachineEntity machine) {
        Map<String, Fuel> fuels = FUELS.server();
        Fuel fuel = fuels.getOrDefault(aspect, fuels.get("default"));
        if (fuel == null) return 0;
        ServerLevel level = machine.server(); BlockPos pos = machine.m_58899_();
        // A random bound overrides all else: the result is drawn from 0 to bound minus 1, without
        // checking condition or biomes.
        if (fuel.randomBound() > 0) return level.f_46441_.m_188503_(fuel.randomBound());
        // Y thresholds compare strictly, so with BELOW_Y and threshold 0 a machine at y -5 gets
        // the bonus and one at y 0 does not.
        boolean bonus = switch (fuel.condition()) {
            case NONE -> false;
            case BELOW_Y -> pos.m_123342_() < fuel.threshold();
            case ABOVE_Y -> pos.m_123342_() > fuel.threshold();
            case DOWNFALL_ABOVE -> level.m_204166_(pos).m_203334_().getModifiedClimateSettings().f_47683_() > (float) fuel.threshold();
            // The slime chunk test seeds a random from the chunk coordinates, the level seed and a
            // fixed salt, and matches one roll in ten.
            case SLIME_CHUNK -> WorldgenRandom.m_224681_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, level.m_7328_(), 987234911L).m_188503_(10) == 0;
            case DAY -> level.m_46461_();
            case NIGHT -> !level.m_46461_(); };
        // The biome list is checked only when the condition gave no bonus, matching the biome's
        // full id string.
        if (!bonus && !fuel.biomes().isEmpty()) bonus = level.m_204166_(pos).m_203543_().map(key -> fuel.biomes().contains(key.m_135782_().toString())).orElse(false);
        return bonus ? fuel.bonus() : fuel.energy();
    }

    private DynamoFuels() {
    }
}
