// Stand-in for Forge's TextureStitchEvent: Post is fired on the mod bus after textures are (re)loaded.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class TextureStitchEvent extends Event {
    public static class Post extends TextureStitchEvent {}
}
