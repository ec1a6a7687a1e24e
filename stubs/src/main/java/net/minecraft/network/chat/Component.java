// Stand-in for Minecraft's Component: chat text, literal or translated through Language.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, translations and arguments resolved, siblings appended. */
    String getString();

    static MutableComponent m_237115_(String key) { return new MutableComponent(key, true); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, true, args); }
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, false); }
}
