// Stand-in for Minecraft's InteractionResult: how a use/click was handled.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    /** SUCCESS on the client, CONSUME on the server. */
    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
    /** Whether the action was taken (so later handlers are skipped). */
    public boolean m_19077_() { return this == SUCCESS || this == CONSUME; }
}
