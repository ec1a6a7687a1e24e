// Stand-in for Mojang's VertexConsumer: the vertex builder chain renderers write into.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer vertex(float x, float y, float z);

    /** color as 0-255 channels */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** overlay coordinates */
    VertexConsumer m_86008_(int overlay);

    /** packed light */
    VertexConsumer m_85969_(int light);

    VertexConsumer normal(float x, float y, float z);

    /** endVertex */
    void m_5752_();

    /** vertex position through the pose matrix */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f p = pose.transform(new Vector4f(x, y, z, 1));
        return vertex(p.x, p.y, p.z);
    }

    /** color as 0-1 channels */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
    }

    /** normal through the pose's normal matrix */
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f n = normal.transform(new Vector3f(x, y, z));
        if (n.lengthSquared() > 0) n.normalize();
        return normal(n.x, n.y, n.z);
    }
}
