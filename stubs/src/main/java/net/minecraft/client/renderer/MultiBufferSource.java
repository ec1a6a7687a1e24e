// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per render type; the host's one counts vertices.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** The host's buffer source: one counting consumer per render type, kept in first-use order. */
    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, Counter> buffers = new LinkedHashMap<>();

        @Override
        public Counter m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new Counter());
        }

        public int vertices() {
            return buffers.values().stream().mapToInt(c -> c.vertices).sum();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            buffers.forEach((type, c) -> sb.append(type).append(": ").append(c.vertices).append(" vertices\n"));
            return sb.toString();
        }
    }

    /** Counts finished vertices and keeps the bounds of their positions. */
    class Counter implements VertexConsumer {
        public int vertices;
        public final float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        public final float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};

        @Override
        public VertexConsumer vertex(float x, float y, float z) {
            float[] p = {x, y, z};
            for (int i = 0; i < 3; i++) {
                min[i] = Math.min(min[i], p[i]);
                max[i] = Math.max(max[i], p[i]);
            }
            return this;
        }

        @Override public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_86008_(int overlay) { return this; }
        @Override public VertexConsumer m_85969_(int light) { return this; }
        @Override public VertexConsumer normal(float x, float y, float z) { return this; }

        @Override
        public void m_5752_() {
            vertices++;
        }
    }
}
