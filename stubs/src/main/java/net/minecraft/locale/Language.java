// Stand-in for Minecraft's Language: the translation map that components resolve through.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    /** key -> text; the client fills it from assets/<ns>/lang/en_us.json. */
    public static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>();

    /** The text for a key; an unknown key answers itself. */
    public static String get(String key) { return TRANSLATIONS.getOrDefault(key, key); }

    private Language() {}
}
