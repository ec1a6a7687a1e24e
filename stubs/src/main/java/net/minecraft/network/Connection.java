// Stand-in for Minecraft's Connection: the link a packet arrived on (nothing to hold in one JVM).
package net.minecraft.network;

public class Connection {}
