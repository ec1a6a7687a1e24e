// Stand-in for Minecraft's EntityModelSet: handed to item renderers; the mod's take nothing from it.
package net.minecraft.client.model.geom;

public class EntityModelSet {}
