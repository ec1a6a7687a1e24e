// Stand-in for Forge's ForgeGui: the in-game HUD that overlays are drawn for; the mod's overlay reads nothing from it.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {}
