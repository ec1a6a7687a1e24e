// Stand-in for Minecraft's Packet: something sent from one side to the other.
package net.minecraft.network.protocol;

public interface Packet<T> {}
