// Stand-in for Minecraft's Item (with Forge's item extras): stack size, durability, use hooks, tooltip and item tags.
package net.minecraft.world.item;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** The item of each block, filled as BlockItems are made; Block.m_5456_ reads it. */
    public static final Map<Block, Item> BY_BLOCK = new WeakHashMap<>();
    private final int maxStackSize, maxDamage;
    @Nullable private final Item craftingRemainingItem;
    /** Item tags; a run gives an item a tag with addTag (e.g. forge:ores/iron), ItemStack.m_204131_ streams them. */
    private final Set<TagKey<Item>> tags = new LinkedHashSet<>();

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        maxDamage = properties.maxDamage;
        craftingRemainingItem = properties.craftingRemainingItem;
    }

    public Item addTag(TagKey<Item> tag) { tags.add(tag); return this; }
    public Set<TagKey<Item>> tags() { return tags; }

    @Override public Item m_5456_() { return this; }
    public ItemStack m_7968_() { return new ItemStack(this); }

    /** "item.<namespace>.<path>" from the registry id. */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : kind() + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }
    protected String kind() { return "item"; }
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5524_()); }

    /** The enchantment glint; enchanted stacks have it. */
    public boolean m_5812_(ItemStack stack) { return stack.m_41782_() && !stack.m_41783_().m_128437_("Enchantments", 10).isEmpty(); }
    public boolean m_8120_(ItemStack stack) { return getMaxStackSize(stack) == 1 && isDamageable(stack); }

    /** Each tick the item sits in an entity's inventory. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {}
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand)); }
    /** Forge: runs before the clicked block is used. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    /** The durability bar: shown while damaged, 13 pixels at full durability, green to red. */
    public boolean m_142522_(ItemStack stack) { return stack.m_41768_(); }
    public int m_142158_(ItemStack stack) { return Math.round(13.0F - stack.m_41773_() * 13.0F / Math.max(1, stack.m_41776_())); }
    public int m_142159_(ItemStack stack) {
        float left = Math.max(0, 1 - stack.m_41773_() / (float) Math.max(1, stack.m_41776_()));
        return (Math.round(255 * (1 - left)) << 16) | (Math.round(255 * left) << 8);
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}
    public int getMaxStackSize(ItemStack stack) { return maxStackSize; }
    public boolean isDamageable(ItemStack stack) { return maxDamage > 0; }
    public int getMaxDamage(ItemStack stack) { return maxDamage; }
    /** Capabilities for a new stack; ItemStack.getCapability asks the provider. */
    @Nullable public ICapabilityProvider initCapabilities(ItemStack stack, @Nullable CompoundTag nbt) { return null; }

    @Override public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }

    public static class Properties {
        int maxStackSize = 64, maxDamage;
        Item craftingRemainingItem;

        public Properties m_41487_(int size) { maxStackSize = size; return this; }
        /** Durability; such an item stacks to 1. */
        public Properties m_41503_(int damage) { maxDamage = damage; maxStackSize = 1; return this; }
        public Properties m_41495_(Item remainder) { craftingRemainingItem = remainder; return this; }
    }
}
