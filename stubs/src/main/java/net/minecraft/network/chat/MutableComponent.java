// Stand-in for Minecraft's MutableComponent: a component with formatting and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, boolean translatable, Object... args) {
        this.text = text; this.translatable = translatable; this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting format) { formats.add(format); return this; }
    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent m_130946_(String literal) { return m_7220_(Component.m_237113_(literal)); }

    /** The translation key, or the literal text. */
    public String key() { return text; }
    public Set<ChatFormatting> formats() { return formats; }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(translatable ? format(Language.get(text)) : text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    /**
     * Unlike Minecraft, which accepts only %s and %% in a translation, this stub also fills %d,
     * and leaves a placeholder whose index is out of range as written.
     */
    private String format(String pattern) {
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) rep = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                rep = i >= 0 && i < args.length ? (args[i] instanceof Component c ? c.getString() : String.valueOf(args[i])) : m.group();
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        return m.appendTail(sb).toString();
    }

    @Override public String toString() { return getString(); }
}
