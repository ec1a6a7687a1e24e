// Stand-in for Forge's IPlantable: marks blocks that are planted and grow (crops, saplings).
package net.minecraftforge.common;

public interface IPlantable {}
