// Stand-in for Minecraft's CreativeModeTab: a title, an icon and a generator of the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Builder builder) { title = builder.title; icon = builder.icon; generator = builder.generator; }

    public static Builder builder() { return new Builder(); }


    /** Runs the generator and returns what it listed, in order. */
    public List<ItemStack> displayItems(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        generator.m_257865_(parameters, new Output() {
            // Every stack is kept as given, repeats and counts other than one included, unlike
            // Minecraft, whose display builder throws on a count other than one or a stack added
            // twice.
            @Override public void m_246342_(ItemStack stack) { items.add(stack); }
        });
        return items;
    }

    public record ItemDisplayParameters(boolean hasPermissions) {}

    public interface Output {
        void m_246342_(ItemStack stack);
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator { void m_257865_(ItemDisplayParameters parameters, Output output); }

    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (parameters, output) -> {};

        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
