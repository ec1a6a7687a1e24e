// Stand-in for Minecraft's FlowingFluid: a fluid that has source and flowing forms (the stand-in does not flow).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {}
