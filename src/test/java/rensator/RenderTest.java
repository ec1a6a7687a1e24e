/*
 * Client render tests for the machines. Block entities and item stacks are drawn into counting
 * buffers, then vertex counts, bounds, colours and quad winding are checked per texture. COLORS
 * gathers every RGB passed to a colour call, and draw() clears it first, so it always reflects
 * only the latest draw. Further tests cover poses driven by machine state, how config and resource
 * reloads affect arcs, and particles emitted over client ticks.
 */
package rensator;

import static org.junit.jupiter.api.Assertions.*;
import static rensator.MachineKind.*;

import com.mojang.blaze3d.vertex.*;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.MultiBufferSource.Counter;
import net.minecraft.core.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import rensator.client.*;
import tc4revival.aspect.*;
import thaumcraft.api.client.ClientAspectViews;
import thaumcraft.api.fx.LegacyEffects;

class RenderTest {
    static final Set<Integer> COLORS = new HashSet<>();

    static class Buffers extends MultiBufferSource.BufferSource {
        /**
         * Creates one Counter per render type on first request, so later requests for that type
         * keep adding to the same counter.
         */
        @Override public Counter m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new Counter() {
                // Packs the colour as 0xRRGGBB and drops alpha, so (255, 0, 0, a) records
                // 0xFF0000.
                @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { COLORS.add(r << 16 | g << 8 | b); return this; }
            });
        }

        /**
         * Returns the first buffer whose render type name contains the fragment. A miss yields a
         * fresh Counter, so an absent layer reads as zero vertices rather than failing.
         */
        Counter get(String texture) { return buffers.keySet().stream().filter(t -> t.toString().contains(texture)).map(buffers::get).findFirst().orElse(new Counter()); }
    }

    static Buffers draw(Object drawn) {
        COLORS.clear();
        var buf = new Buffers(); var pose = new PoseStack();
        if (drawn instanceof ItemStack stack) Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.GUI, 0xF000F0, 0, pose, buf, null, 0);
        else assertTrue(Minecraft.m_91087_().m_167982_().render((BlockEntity) drawn, 0, pose, buf));
        // Every pushed pose must be popped, leaving depth 0.
        assertEquals(0, pose.depth());
        return buf;
    }

    /**
     * Floats are rounded to three decimals so near-equal geometry compares as strings; 0.38400003f
     * prints as 0.384.
     */
    static String fmt(Object... v) { return Arrays.stream(v).map(o -> o instanceof Float f ? String.format("%.3f", f) : o + "").toList().toString(); }

    static BlockEntity at(Host h, BlockPos pos) { return h.client.f_91073_.m_7702_(pos); }

    /**
     * Places the machine on the server, then returns the client's block entity at that position.
     */
    static MachineEntity client(Host h, MachineKind kind, int x, int z) { return (MachineEntity) at(h, h.place(kind, new BlockPos(x, 64, z), Direction.UP).m_58899_()); }

    @Test
    void everyKindDrawsFromItsGeometry() {
        try (Host h = Host.client("botania", "bloodmagic")) {
            int i = 0;
            for (MachineKind k : values()) {
                if (MachineRenderer.geometry(k) == null) continue;
                // Only drawn kinds advance i. Rows hold eight, spaced 2 in x and 3 in z, so i = 9
                // lands at (-5, 64, -4).
                BlockPos on = new BlockPos(-7 + i % 8 * 2, 64, -7 + i++ / 8 * 3);
                h.use(on, Direction.UP, Host.stack(k.id(), 1));
                Buffers b = draw(at(h, on.m_7494_()));
                // The count must be a positive multiple of 24, six faces of four vertices.
                assertTrue(b.vertices() > 0 && b.vertices() % 24 == 0, k.id());
                // The held item draws exactly as many vertices as the placed block.
                assertEquals(b.vertices(), draw(Host.stack(k.id(), 1)).vertices(), k.id());
                // Bounds are checked on the first buffer only, with a 1e-4 tolerance.
                Counter c = b.buffers.values().iterator().next();
                // the fabricator spans its 3x3 facade
                float[] box = k == NODE_FABRICATOR ? new float[] {-1, 0, 0, 2, 3, 1} : new float[] {0, 0, 0, 1, 1, 1};
                for (int j = 0; j < 3; j++) assertTrue(c.min[j] > box[j] - 1e-4 && c.max[j] < box[j + 3] + 1e-4, k.id());
            }
            particles(h, true);
        }
    }

    @Test
    void posesFollowTheMachineState() {
        try (Host h = Host.client()) {
            var bellows = client(h, GALVANIZED_BELLOWS, -4, 0);
            // Current and previous values are set alike, so any interpolation gives the same pose.
            bellows.bellowsInflation = bellows.bellowsInflationPrev = 0.35f;
            // At inflation 0.35 the depth is 0.125 + 0.875 × 0.35 = 0.43625, putting the face at
            // 0.5 − 0.218125 = 0.281875.
            assertEquals(0.5f - (0.125f + 0.875f * 0.35f) / 2, draw(bellows).get("bellows").min[2], 1e-4f);
            var cons = client(h, ELDRITCH_CONSUMER, -4, 4);
            cons.consumerPanel = cons.consumerPanelPrev = -0.7853982f;
            Counter open = draw(cons).get("eldcons");
            assertEquals(fmt(-0.384f, 1.384f, -0.384f, 1.384f), fmt(open.min[0], open.max[0], open.min[2], open.max[2]));
            var coil = client(h, ESSENTIA_COIL, 4, 0);
            coil.boost = true; coil.filter = MachineLogic.aspect("ignis");
            draw(coil);
            // A boosted coil draws both red and its filter aspect's colour.
            assertTrue(COLORS.containsAll(List.of(0xFF0000, ClientAspectViews.view(coil.filter).color())));
            var held = Host.stack("item_coil", 1);
            // The item form reads the same state from BlockEntityTag, so the boost red shows on
            // the held stack too.
            held.m_41784_().m_128365_("BlockEntityTag", coil.m_5995_());
            draw(held);
            assertTrue(COLORS.contains(0xFF0000));
            // each crystal stacked below picks a smaller piece
            for (int s = 0; s < 3; s++) assertEquals((4 - s) / 16f, draw(at(h, h.place(WATER_CRYSTAL, new BlockPos(4, 64 + s, 4), Direction.UP).m_58899_())).get("crystal").max[0] - 0.5f, 1e-4f);
        }
    }

    @Test
    void jarsFacesBeamPhialsSphereArcs() {
        try (Host h = Host.client()) {
            var jar = Host.stack("quantum_jar", 1);
            AspectNbt.write(jar.m_41784_(), new AspectAmounts().add(MachineLogic.aspect("ignis"), 512));
            jar.m_41784_().m_128359_("AspectFilter", "ignis");
            Buffers held = draw(jar);
            h.use(Host.FLOOR, Direction.UP, jar.m_41777_());
            Buffers placed = draw(at(h, Host.FLOOR.m_7494_()));
            // liquid half up; the label faces the player (south), or north as an item
            for (Buffers b : List.of(placed, held))
                assertEquals(fmt(0.3875f, 48, b == held ? 0.184f : 0.816f, 4), fmt(b.get("atlas").max[1], b.get("essentiacontainer").vertices, b.get("label").max[2], b.get("aspects/ignis").vertices));
            var condenser = client(h, ENERGY_CONDENSER, -2, 0);
            condenser.state.m_128405_("condenserSides", 63);
            Buffers faces = draw(condenser);
            // The trailing dot keeps the second filter from also matching blockout2.
            assertEquals(List.of(8, 12), List.of(faces.get("blockout2").vertices, faces.get("blockout.").vertices));
            // each overlay quad winds counter-clockwise seen from outside, or the culling cutout layer drops it
            List<Vector3f> p = new ArrayList<>();
            // Only blockout corners are captured; other layers go to a throwaway counter.
            Counter corners = new Counter() { @Override public VertexConsumer vertex(float x, float y, float z) { p.add(new Vector3f(x, y, z)); return this; } };
            Minecraft.m_91087_().m_167982_().render(condenser, 0, new PoseStack(), t -> t.toString().contains("blockout") ? corners : new Counter());
            // The mean of all captured corners serves as the inside point.
            Vector3f centre = new Vector3f(); p.forEach(centre::add); centre.div(p.size());
            for (int i = 0; i < p.size(); i += 4)
                assertTrue(new Vector3f(p.get(i + 1)).sub(p.get(i)).cross(new Vector3f(p.get(i + 2)).sub(p.get(i))).dot(new Vector3f(p.get(i)).add(p.get(i + 2)).div(2).sub(centre)) > 0, "quad " + i / 4);
            var dynamo = client(h, NODE_DYNAMO, 4, 0);
            dynamo.state.m_128379_("draining", true); dynamo.state.m_128356_("drainPos", dynamo.m_58899_().m_6625_(3).m_121878_());
            // The drain beam draws 14 × 8 = 112 vertices.
            assertEquals(14 * 8, draw(dynamo).get("wispy").vertices);
            var fusor = client(h, ESSENTIA_FUSOR, -4, 0);
            // Integer division gives sides 2 and 3 the value 1 and side 4 the value 2.
            for (int side = 2; side < 5; side++) fusor.state.m_128405_("side" + side, side / 4 + 1);
            fusor.state.m_128359_("aspect4", "ignis"); Buffers fused = draw(fusor);
            assertEquals(fmt(72, 0.77f), fmt(fused.get("phial").vertices, fused.get("aspects/ignis").max[1]));
            var catalyst = client(h, DARK_CATALYST, -4, -2);
            catalyst.state.m_128359_("ritual", "black_hole_3"); Buffers sphere = draw(catalyst);
            // The sphere draws 320 vertices in all, with its white layer reaching 8.6 in x.
            assertEquals(fmt(320, 8.6f), fmt(sphere.vertices(), sphere.get("white").max[0]));
            var fab = client(h, NODE_FABRICATOR, 0, -4);
            fab.active = true; fab.progress = 240;
            int arc = draw(fab).get("lightning").vertices;
            // A second draw of the same state yields the same arc vertex count.
            assertEquals(List.of(true, arc), List.of(arc > 0, draw(fab).get("lightning").vertices));
            // With FANCY off no arcs are drawn. The flag is then restored for later draws.
            TechConfig.FANCY.set(false); assertEquals(0, draw(fab).get("lightning").vertices); TechConfig.FANCY.set(true);
            var model = LegacyGeometry.get("teslacoil"); h.client.reloadResources();
            // A client resource reload replaces the cached teslacoil geometry.
            assertNotSame(model, LegacyGeometry.get("teslacoil"));
            draw(fab);
            // one roll per game tick, one more once the reload dropped the arcs
            assertEquals(2, h.client.f_91073_.sounds.stream().filter(s -> s.contains(":zap")).count());
            particles(h, false);
        }
    }

    // spray, wisps, sparkles on client ticks; botania's particles only where it is loaded
    static void particles(Host h, boolean botania) {
        var level = h.client.f_91073_;
        LegacyEffects.emitted().clear();
        h.place(EXISTENCE_FOUNTAIN, new BlockPos(0, 64, 1), Direction.UP);
        h.use(new BlockPos(0, 64, 4), Direction.UP, Host.stack("mana_condensate_bucket", 1));
        // Called directly, so its output must show up in Botania's form or in the fallback form,
        // depending on the flag.
        MachineEffects.botaniaSparkle(level, 1, 2, 3, level.f_46441_);
        for (int i = 0; i < 100; i++) h.client.tick();
        // The level's particles and the legacy effect log are searched as one string.
        String seen = level.particles + "" + LegacyEffects.emitted();
        // The spray sits 3 above the fountain's block and centred on it.
        assertTrue(seen.contains(" 0.50 67.00 1.50 speed"));
        // Botania's data types appear only when Botania is loaded. The wisp and sparkle client
        // fallbacks appear only when it is not.
        assertEquals(List.of(botania, botania, !botania, !botania), List.of(seen.contains("WispParticleData"), seen.contains("SparkleParticleData"), seen.contains("wisp client"), seen.contains("sparkle client")));
    }
}
