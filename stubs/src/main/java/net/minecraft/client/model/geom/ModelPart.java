// Stand-in for Minecraft's ModelPart: a posed part with boxes (in 1/16 block units) and named children.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;

import org.joml.Quaternionf;

public final class ModelPart {
    // Box corners by bit (x = 1, y = 2, z = 4); faces down, up, north, south, west, east wound outward.
    private static final int[][] FACES = {{0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}};
    private static final int[][] NORMALS = {{0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}};

    /** pivot x, y, z */
    public float f_104200_, f_104201_, f_104202_;
    /** rotation about x, y, z in radians */
    public float f_104203_, f_104204_, f_104205_;
    /** visible */
    public boolean f_104207_ = true;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;
    private PartPose initial = PartPose.f_171404_;

    /** A box from (x, y, z) spanning (w, h, d), grown on each side; only the visible faces are drawn (texture ignored). */
    public static class Cube {
        private final float x, y, z, w, h, d;
        private final Set<Direction> faces;

        public Cube(int u, int v, float x, float y, float z, float w, float h, float d, float growX, float growY, float growZ,
                boolean mirror, float texWidth, float texHeight, Set<Direction> visibleFaces) {
            this.x = x - growX;
            this.y = y - growY;
            this.z = z - growZ;
            this.w = w + 2 * growX;
            this.h = h + 2 * growY;
            this.d = d + 2 * growZ;
            this.faces = visibleFaces;
        }
    }

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** setInitialPose: keeps the pose that m_233569_ returns to */
    public void m_233560_(PartPose pose) {
        initial = pose;
    }

    /** resetPose */
    public void m_233569_() {
        f_104200_ = initial.f_171405_;
        f_104201_ = initial.f_171406_;
        f_104202_ = initial.f_171407_;
        f_104203_ = initial.f_171408_;
        f_104204_ = initial.f_171409_;
        f_104205_ = initial.f_171410_;
    }

    /** setPos */
    public void m_104227_(float x, float y, float z) {
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }

    /** getChild */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** getAllParts: this part and every descendant */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** render in white */
    public void m_104301_(PoseStack pose, VertexConsumer out, int light, int overlay) {
        m_104306_(pose, out, light, overlay, 1f, 1f, 1f, 1f);
    }

    /** render: 4 vertices per visible box face, then the children, all under this part's pivot and rotation; hidden parts draw nothing. */
    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_ || cubes.isEmpty() && children.isEmpty()) return;
        pose.m_85836_();
        pose.m_252880_(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
        PoseStack.Pose last = pose.m_85850_();
        for (Cube c : cubes) {
            for (int f = 0; f < 6; f++) {
                if (!c.faces.contains(Direction.values()[f])) continue;
                for (int v = 0; v < 4; v++) {
                    int corner = FACES[f][v];
                    out.m_252986_(last.m_252922_(), (c.x + ((corner & 1) != 0 ? c.w : 0)) / 16f,
                                    (c.y + ((corner & 2) != 0 ? c.h : 0)) / 16f, (c.z + ((corner & 4) != 0 ? c.d : 0)) / 16f)
                            .m_85950_(r, g, b, a).m_7421_(v == 1 || v == 2 ? 1 : 0, v >= 2 ? 1 : 0)
                            .m_86008_(overlay).m_85969_(light)
                            .m_252939_(last.m_252943_(), NORMALS[f][0], NORMALS[f][1], NORMALS[f][2]).m_5752_();
                }
            }
        }
        for (ModelPart child : children.values()) child.m_104306_(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
