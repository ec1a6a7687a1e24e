// Stand-in for Mojang's Axis: rotations about the positive X, Y and Z axes as JOML quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** positive X */
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    /** positive Y */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    /** positive Z */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
