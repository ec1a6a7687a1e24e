// Stand-in for Minecraft's InteractionResultHolder: a result with the object it produced.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }

    /**
     * Only sided success here; the game also has pass, fail.
     */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) { return new InteractionResultHolder<>(InteractionResult.m_19078_(clientSide), object); }

    public InteractionResult m_19089_() { return result; }
    public T m_19095_() { return object; }
}
