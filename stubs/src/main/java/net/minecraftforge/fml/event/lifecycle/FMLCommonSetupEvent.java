// Stand-in for Forge's FMLCommonSetupEvent: common setup on the mod bus, with enqueueWork.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {}
