/*
 * Draws the machine's client-side visuals and spawns its particles. sphere parses a triangle mesh
 * on first use, caches it in a static field and scales it by the ritual stage. arcs keeps one Arc
 * per machine in a weak map and rolls a new bolt at most once per game tick. Each bolt is built by
 * repeatedly subdividing a straight segment through fractal and drawn as two camera-facing ribbons
 * per segment. nodeDrainBeam draws two crossed wavy ribbons from a drained block to the machine,
 * and clear drops both caches so they rebuild on next use.
 */
package rensator.client;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

import tc4revival.content.TCSounds;

import rensator.MachineEntity;
import rensator.TechConfig;
import rensator.Rensator;

import thaumcraft.api.fx.LegacyEffects;

import vazkii.botania.client.fx.SparkleParticleData;
import vazkii.botania.client.fx.WispParticleData;

/**
 * Client-only presentation: the black-hole sphere, lightning arcs, the node
 * drain beam and particle helpers.
 */
public final class MachineEffects {

    /**
     * Texture for the drain beam's render type in nodeDrainBeam.
     */
    private static final ResourceLocation WISPY = new ResourceLocation("thaumcraft", "textures/misc/wispy.png");

    /**
     * Mesh triangles, each holding three [x, y, z] vertices. The field is null until the first
     * sphere call and again after clear.
     */
    private static float[][][] sphere;

    /**
     * Renders the black-hole sphere mesh centred on the block, sized by the ritual stage.
     */
    static void sphere(MachineEntity m, PoseStack pose, MultiBufferSource buffers, int light) {
        // If the read fails, the exception leaves the render call and the field stays null, so the
        // next frame tries the load again.
        if (sphere == null) {
            try (BufferedReader reader = Minecraft.m_91087_().m_91098_()
                    .m_215597_(Rensator.id("geometry/blacksphere.json"))) {
                // Only the "triangles" member of the JSON object is read, and Gson maps it
                // directly into the nested float arrays.
                sphere = new Gson().fromJson(
                        JsonParser.parseReader(reader).getAsJsonObject().get("triangles"),
                        float[][][].class);
            } catch (IOException e) {
                throw new IllegalStateException("Missing black-hole mesh", e);
            }
        }
        var ritual = m.state.m_128461_("ritual");
        // Any ritual value other than the two later stages gives the base radius of 3.0 blocks.
        float radius = switch (ritual) {
            case "black_hole_2" -> 4.7f;
            case "black_hole_3" -> 8.1f;
            default -> 3.0f;
        };
        VertexConsumer out = buffers.m_6299_(RenderType.m_110446_(Rensator.id("textures/models/white.png")));
        pose.m_85836_();
        // The translation moves the mesh origin to the block centre, and the uniform scale turns
        // unit mesh coordinates into blocks of radius.
        pose.m_85837_(0.5, 0.5, 0.5);
        pose.m_85841_(radius, radius, radius);
        for (float[][] tri : sphere) {
            // Each triangle is sent as four vertices with the third repeated, which collapses a
            // four-corner primitive into the triangle.
            for (int v : new int[]{0, 1, 2, 2}) {
                float[] value = tri[v];
                // The vertex position is also passed as the normal, which works because the mesh
                // is centred on the origin. The constant grey of 26 gives the near-black surface.
                out.m_252986_(pose.m_85850_().m_252922_(), value[0], value[1], value[2])
                        .m_6122_(26, 26, 26, 255).m_7421_(0, 0)
                        .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                        .m_252939_(pose.m_85850_().m_252943_(), value[0], value[1], value[2]).m_5752_();
            }
        }
        // This pop balances the push above, so later renderers see the pose unchanged.
        pose.m_85849_();
    }

    /**
     * Bolt state per machine. Weak keys let an entry be collected once nothing else holds its
     * machine.
     */
    private static final Map<MachineEntity, Arc> ARCS = new WeakHashMap<>();

    /**
     * The next sphere call reloads the mesh from resources, and every machine's arc state starts
     * over.
     */
    static void clear() {
        sphere = null;
        ARCS.clear();
    }

    /**
     * light scales a segment's ribbon width and alpha. generation is 0 on the main bolt and goes
     * up by one for each level of branching.
     */
    private record Segment(Vec3 start, Vec3 end, float light, int generation) {
    }

    /**
     * tick starts at Long.MIN_VALUE so the first call always rolls. until is the game time at
     * which the current bolt stops drawing, and segments stays null until the first bolt.
     */
    private static class Arc {
        long tick = Long.MIN_VALUE;
        long until;
        List<Segment> segments;
        int color;
    }

    /**
     * Occasional lightning arcs in front of the machine's face, rolled at most
     * once per game tick.
     */
    static void arcs(MachineEntity m, PoseStack pose, MultiBufferSource buffers) {
        if (m.m_58904_() == null || !m.active || !TechConfig.FANCY.get()) {
            return;
        }
        long now = m.m_58904_().m_46467_();
        Arc arc = ARCS.computeIfAbsent(m, ignored -> new Arc());
        // Rendering can run several frames per tick. Comparing against the stored tick keeps the
        // dice roll and the zap sound to once per tick for each machine.
        if (arc.tick != now) {
            arc.tick = now;
            RandomSource random = m.m_58904_().f_46441_;
            // A new bolt starts with a chance of 1 in max(60 - progress/4, 1), and only after the
            // previous bolt has expired. At progress 0 the chance is 1 in 60, at 100 it is 1 in
            // 35, and from 236 upward it happens on every eligible tick.
            if (now >= arc.until && random.m_188503_(Math.max(60 - m.progress / 4, 1)) == 0) {
                Vec3 facing = Vec3.m_82528_(m.facing().m_122436_());
                // The facing is rotated 90 degrees about the vertical axis, mapping (x, 0, z) to
                // (-z, 0, x), to give a horizontal sideways direction.
                Vec3 side = new Vec3(-facing.f_82481_, 0, facing.f_82479_);
                double spread = random.m_188499_() ? 1.0 : -1.0;
                double vertical = random.m_188499_() ? 1.0 : -1.0;
                Vec3 centre = new Vec3(0.5, 1.5, 0.5);
                // The bolt starts one block out, to one random side and one block above or below
                // centre, and ends five blocks out on the opposite side and height. Facing north,
                // with both signs +1: start is (1.5, 2.5, -0.5) and end is (-0.5, 0.5, -4.5).
                Vec3 start = centre.m_82549_(facing).m_82549_(side.m_82490_(spread)).m_82520_(0, vertical, 0);
                Vec3 end = centre.m_82549_(facing.m_82490_(5.0)).m_82549_(side.m_82490_(-spread))
                        .m_82520_(0, -vertical, 0);
                // Seeding a separate Random from the world random gives the fractal its own
                // sequence of values.
                arc.segments = defaultFractal(start, end, new Random(random.m_188505_()));
                // The bolt is drawn for 6 ticks, and no new roll can start before then.
                arc.until = now + 6;
                // The colour is one of two, chosen by facing; north and west share one.
                arc.color = (m.facing() == Direction.NORTH || m.facing() == Direction.WEST)
                        ? 0xBDB7FF : 0xFF7AFF;
                // The pitch is random, between 0.5 and 1.5.
                m.m_58904_().m_245747_(m.m_58899_(), TCSounds.ZAP.get(), SoundSource.BLOCKS,
                        0.5f, 0.5f + random.m_188501_(), false);
            }
        }
        if (arc.segments == null || now >= arc.until) {
            return;
        }
        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());
        // The camera position is taken relative to the block origin, the same space the segment
        // points are in.
        Vec3 eye = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                .m_82546_(Vec3.m_82528_(m.m_58899_()));
        int cr = ((arc.color >> 16) & 0xFF), cg = ((arc.color >> 8) & 0xFF), cb = (arc.color & 0xFF);
        for (Segment segment : arc.segments) {
            Vec3 start = segment.start();
            Vec3 end = segment.end();
            Vec3 along = end.m_82546_(start);
            // Zero-length segments are skipped because their direction cannot be normalised.
            if (along.m_82556_() < 1.0e-8) {
                continue;
            }
            // The cross product of the view vector and the segment is perpendicular to both, so
            // widening along it makes the ribbon face the camera. It vanishes when the segment
            // points straight at the eye, and that case is skipped.
            Vec3 across = eye.m_82546_(start).m_82537_(along);
            if (across.m_82556_() < 1.0e-8) {
                continue;
            }
            Vec3 normal = across.m_82541_();
            // two concentric camera-facing ribbons: coloured outer glow + white core
            float broad = 0.024f * segment.light();
            // Each layer holds a width vector, an alpha and an RGB colour. The glow is drawn first
            // and the white core over it.
            for (var layer : new Object[][]{
                    {normal.m_82490_(broad), Math.max(40, (int) (180f * segment.light())), cr, cg, cb},
                    {normal.m_82490_(broad * 0.45f), Math.max(80, (int) (240f * segment.light())),
                            255, 255, 255}}) {
                Vec3 width = (Vec3) layer[0];
                int a = (int) layer[1];
                for (Vec3 vertex : new Vec3[]{start.m_82546_(width), end.m_82546_(width),
                        end.m_82549_(width), start.m_82549_(width)}) {
                    out.m_252986_(pose.m_85850_().m_252922_(), (float) vertex.f_82479_,
                            (float) vertex.f_82480_, (float) vertex.f_82481_).m_6122_(
                            (int) layer[2], (int) layer[3], (int) layer[4], a).m_5752_();
                }
            }
        }
    }

    /**
     * Five passes each split every segment in two, with displacement limits of length × 0.5
     * divided by 8, 12, 17, 23 and then 30. For a 6-block bolt the first limit is 0.375. Only the
     * first four passes can branch, and without branches the result is 32 segments.
     */
    private static List<Segment> defaultFractal(Vec3 start, Vec3 end, Random rand) {
        // Displacement scales with the arc's length.
        double base = start.m_82554_(end);
        double jitter = 0.5;
        List<Segment> segments = new ArrayList<>();
        segments.add(new Segment(start, end, 1.0f, 0));
        segments = fractal(segments, 2, base * jitter / 8, 0.70f, 0.10f, 45, rand);
        segments = fractal(segments, 2, base * jitter / 12, 0.50f, 0.10f, 50, rand);
        segments = fractal(segments, 2, base * jitter / 17, 0.50f, 0.10f, 55, rand);
        segments = fractal(segments, 2, base * jitter / 23, 0.50f, 0.10f, 60, rand);
        segments = fractal(segments, 2, base * jitter / 30, 0, 0, 0, rand);
        return segments;
    }

    /**
     * Each input segment becomes splits pieces whose interior points are pushed up to ±amount in a
     * random direction perpendicular to the span. With splits of 2 only the midpoint can start a
     * branch, so each parent gets at most one.
     */
    private static ArrayList<Segment> fractal(List<Segment> input, int splits, double amount,
                                              float splitChance, float splitLength, float splitAngle,
                                              Random rand) {
        var out = new ArrayList<Segment>(input.size() * (splits + 1));
        for (Segment parent : input) {
            Vec3 span = parent.end().m_82546_(parent.start());
            // A unit vector perpendicular to the span. Below, it is turned by a random angle about
            // the span to cover every perpendicular direction.
            Vec3 orthogonal = perpendicular(span);
            Vec3[] points = new Vec3[splits + 1];
            points[0] = parent.start();
            points[splits] = parent.end();
            for (int i = 1; i < splits; i++) {
                double alpha = i / (double) splits;
                // The offset length is (u - 0.5) × 2 × amount, which lies in [-amount, amount).
                Vec3 displacement = rotateAround(orthogonal, span.m_82541_(), rand.nextFloat() * 360)
                        .m_82490_((rand.nextFloat() - 0.5) * amount * 2.0);
                points[i] = parent.start().m_82549_(span.m_82490_(alpha)).m_82549_(displacement);
            }
            for (int i = 0; i < splits; i++) {
                out.add(new Segment(points[i], points[i + 1], parent.light(), parent.generation()));
                // Requiring i > 0 makes branches start only at interior points, and a splitChance
                // of 0 turns branching off.
                if (i > 0 && splitChance > 0 && rand.nextFloat() < splitChance) {
                    // The branch starts as a copy of the piece that just ended. It is tilted up to
                    // ±splitAngle degrees about a perpendicular axis and scaled by splitLength × 4
                    // + 0.35, so a splitLength of 0.10 gives 0.75 of that piece's length.
                    Vec3 branch = points[i].m_82546_(points[i - 1]);
                    double angle = (rand.nextFloat() * 2.0 - 1.0) * splitAngle;
                    Vec3 pivot = perpendicular(branch);
                    Vec3 angled = rotateAround(branch, pivot, angle)
                            .m_82490_(splitLength * 4.0 + 0.35);
                    // The branch is dimmed to 0.65 of its parent's light. Later passes subdivide
                    // it like any other segment, and it can branch again.
                    out.add(new Segment(points[i], points[i].m_82549_(angled), parent.light() * 0.65f,
                            parent.generation() + 1));
                }
            }
        }
        return out;
    }

    private static Vec3 perpendicular(Vec3 vector) {
        // A near-zero vector is treated as straight up, so the result is always a unit vector.
        Vec3 unit = vector.m_82556_() < 1.0e-8 ? new Vec3(0, 1, 0) : vector.m_82541_();
        // For near-vertical input the helper switches to the x axis, so the cross product below
        // does not vanish.
        Vec3 helper = Math.abs(unit.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        return unit.m_82537_(helper).m_82541_();
    }

    /**
     * Rodrigues' rotation, v·cos + (k×v)·sin + k(k·v)(1 − cos). It keeps the length of v only when
     * the axis k is unit length.
     */
    private static Vec3 rotateAround(Vec3 vector, Vec3 axis, double degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians), sin = Math.sin(radians);
        double dot = axis.m_82526_(vector);
        return vector.m_82490_(cos)
                .m_82549_(axis.m_82537_(vector).m_82490_(sin))
                .m_82549_(axis.m_82490_(dot * (1.0 - cos)));
    }

    /**
     * Draws a wavy wispy beam from the drained block's centre to the top of the
     * machine while it is draining.
     */
    static void nodeDrainBeam(MachineEntity m, float partial, PoseStack pose, MultiBufferSource buffers) {
        if (m.m_58904_() == null || !m.state.m_128471_("draining") || !m.state.m_128441_("drainPos")) {
            return;
        }
        // drainPos is stored as a packed long block position.
        BlockPos pillar = BlockPos.m_122022_(m.state.m_128454_("drainPos"));
        int colour = m.state.m_128451_("drainColor");
        Vec3 local = new Vec3(0.5, 0.9, 0.5);
        // The drained block's centre, measured from the machine's origin. Translating the pose
        // there means points are measured from the drained block toward local, near the machine's
        // top.
        Vec3 origin = new Vec3(pillar.m_123341_() - m.m_58899_().m_123341_() + 0.5,
                pillar.m_123342_() - m.m_58899_().m_123342_() + 0.5,
                pillar.m_123343_() - m.m_58899_().m_123343_() + 0.5);
        Vec3 delta = local.m_82546_(origin);
        float distance = (float) delta.m_82553_();
        if (distance < 0.0001f) {
            return;
        }
        // About four segments per block, with a minimum of 4; for example a distance of 3.2 gives
        // round(12.8) = 13.
        int segments = Math.max(4, Math.round(distance * 4));
        // Adding the partial tick keeps the wave and texture scroll smooth between ticks.
        float time = m.m_58904_().m_46467_() + partial;
        VertexConsumer out = buffers.m_6299_(RenderType.m_234338_(WISPY));
        float r = ((colour >> 16) & 0xFF) / 255f, g = ((colour >> 8) & 0xFF) / 255f, b = (colour & 0xFF) / 255f;
        pose.m_85836_();
        pose.m_85837_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        // Two ribbons are offset on different axes, one vertically and one sideways, so the beam
        // stays visible from more angles.
        for (int ribbon = 0; ribbon < 2; ribbon++) {
            Vec3 offset = ribbon == 0 ? new Vec3(0, 0.14, 0) : new Vec3(0.14, 0, 0);
            Vec3 previous = Vec3.f_82478_;
            float previousAlpha = 0;
            float previousV = distance + time * -0.02f;
            for (int segment = 1; segment <= segments; segment++) {
                float fraction = (float) segment / segments;
                // Alpha peaks at the middle and fades toward the ends. With 4 segments it runs
                // 0.5, 1, 0.5, 0.05, and the quad's first edge at the origin starts at 0.
                float alpha = Math.max(0.05f, 1.0f - Math.abs(segment - segments / 2.0f) / (segments / 2.0f));
                // flow moves the wave along the beam over time. Wrapping time at 32767 keeps the
                // float small enough to stay precise.
                double flow = distance * (1.0 - fraction) * 4.0 - (time % 32767.0f) / 5.0;
                // The whole point, sine wobble included, is scaled by fraction, so the beam stays
                // pinned to the drained block and drifts only by the faded wobble at the far end.
                Vec3 point = delta.m_82520_(
                        Math.sin((local.f_82481_ + flow) / 4.0) * 0.35 * alpha,
                        Math.sin((local.f_82479_ + flow) / 3.0) * 0.35 * alpha,
                        Math.sin((local.f_82480_ + flow) / 2.0) * 0.35 * alpha).m_82490_(fraction);
                float v = (1.0f - fraction) * distance + time * -0.02f;
                // Each step emits one quad from the previous point to this point, widened by
                // ±offset. The scrolling distance coordinate goes into the texture's first
                // coordinate, and 0 or 1 across the ribbon into the second.
                beamVert(out, pose, previous.m_82546_(offset), previousV, 1, r, g, b, previousAlpha);
                beamVert(out, pose, previous.m_82549_(offset), previousV, 0, r, g, b, previousAlpha);
                beamVert(out, pose, point.m_82549_(offset), v, 0, r, g, b, alpha);
                beamVert(out, pose, point.m_82546_(offset), v, 1, r, g, b, alpha);
                previous = point;
                previousAlpha = alpha;
                previousV = v;
            }
        }
        pose.m_85849_();
    }

    private static void beamVert(VertexConsumer out, PoseStack pose, Vec3 pos, float u, float v,
                                 float r, float g, float b, float a) {
        // Alpha is clamped to 0..1, the light value is fixed instead of coming from the world, and
        // every vertex gets the same upward normal.
        out.m_252986_(pose.m_85850_().m_252922_(), (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_85950_(r, g, b, Math.min(1.0f, Math.max(0.0f, a))).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0)
                .m_252939_(pose.m_85850_().m_252943_(), 0, 1, 0).m_5752_();
    }

    public static void botaniaSparkle(Level level, double x, double y, double z, RandomSource r) {
        if (ModList.get().isLoaded("botania")) {
            BotaniaFx.sparkle(level, x, y, z, r);
        } else {
            // Without Botania, each of the three colour channels is a random 0–254 value packed
            // into RGB.
            int color = ((int) (r.m_188501_() * 255) << 16) | ((int) (r.m_188501_() * 255) << 8)
                    | (int) (r.m_188501_() * 255);
            LegacyEffects.sparkle(level, new Vec3(x, y, z), color, 1.0f, 1, 0.0f);
        }
    }

    /**
     * Spawns a mana wisp near the given block, through Botania when it is loaded.
     */
    public static void manaWisp(Level level, BlockPos pos, RandomSource r) {
        // The wisp appears within x+0.3..0.8, y+0.6..0.85 and z+0..1 of the block.
        double x = pos.m_123341_() + 0.3 + r.m_188500_() * 0.5;
        double y = pos.m_123342_() + 0.6 + r.m_188500_() * 0.25;
        double z = pos.m_123343_() + r.m_188500_();
        if (ModList.get().isLoaded("botania")) {
            BotaniaFx.wisp(level, x, y, z, r);
        } else {
            LegacyEffects.wisp(level, new Vec3(x, y, z), 50943, r.m_188501_() / 3.0f + 0.1f, 1, 0.0f,
                    -r.m_188501_() / 25.0f);
        }
    }

    /*
     * Botania's classes are touched only from here, and this holder is only
     * reached behind the ModList checks above.
     */
    private static final class BotaniaFx {
        static void sparkle(Level level, double x, double y, double z, RandomSource r) {
            SparkleParticleData data = SparkleParticleData.sparkle(
                    1.0f, r.m_188501_(), r.m_188501_(), r.m_188501_(), 5);
            level.m_7106_(data, x, y, z, 0.0, 0.0, 0.0);
        }

        static void wisp(Level level, double x, double y, double z, RandomSource r) {
            WispParticleData data = WispParticleData.wisp(r.m_188501_() / 3.0f + 0.08f, 0.0f, 0.7764706f, 1.0f, 2.0f);
            // The only velocity is a small random upward drift below 0.04.
            level.m_7106_(data, x, y, z, 0.0, r.m_188500_() / 25.0, 0.0);
        }
    }

    /**
     * Only static members, so no instances are made.
     */
    private MachineEffects() {
    }
}
