// Stand-in for Minecraft's ItemStack: an item, a count and an optional NBT tag (with Forge's stack capabilities).
package net.minecraft.world.item;

import java.util.Objects;
import java.util.stream.Stream;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** The empty stack; it never changes. */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;
    private ICapabilityProvider capabilities;
    private boolean capabilitiesMade;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    /** The item; air for an empty stack. */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_150930_(Item item) { return m_41720_() == item; }
    public Stream<TagKey<Item>> m_204131_() { return m_41720_().tags().stream(); }

    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int count) { if (this != f_41583_) this.count = count; }
    public void m_41769_(int n) { m_41764_(count + n); }
    public void m_41774_(int n) { m_41764_(count - n); }
    public int m_41741_() { return m_41720_().getMaxStackSize(this); }

    /**
     * An empty but present tag counts as a tag here, unlike Minecraft, which also requires the tag
     * to be non-empty.
     */
    public boolean m_41782_() { return !m_41619_() && tag != null; }
    @Nullable public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() {
        if (tag == null) { CompoundTag made = new CompoundTag(); if (this == f_41583_) return made; tag = made; }
        return tag;
    }
    /**
     * The damage is not written again after the tag is replaced, unlike Minecraft, which does so
     * for damageable items.
     */
    public void m_41751_(@Nullable CompoundTag tag) { if (this != f_41583_) this.tag = tag; }
    public void m_41749_(String key) { if (tag != null) { tag.m_128473_(key); if (tag.m_128456_()) tag = null; } }

    /** Damage lives in the tag's "Damage". */
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }
    public int m_41776_() { return m_41720_().getMaxDamage(this); }
    public boolean m_41763_() { return !m_41619_() && m_41720_().isDamageable(this); }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }

    /** Adds the enchantment at a level to the tag's "Enchantments" list. */
    public void m_41663_(Enchantment enchantment, int level) {
        ListTag list = m_41784_().m_128437_("Enchantments", 10);
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", enchantment.id());
        entry.m_128376_("lvl", (short) level);
        list.add(entry);
        tag.m_128365_("Enchantments", list);
    }

    public Component m_41786_() { return m_41720_().m_7626_(this); }

    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : m_255036_(count); }
    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }
    /** Takes up to n off this stack into a new one. */
    public ItemStack m_41620_(int n) {
        ItemStack split = m_255036_(Math.min(n, m_41613_()));
        m_41774_(split.m_41613_());
        return split;
    }

    /**
     * Capabilities are not compared, unlike Forge, which also checks that both stacks'
     * capabilities are compatible.
     */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }

    /** Writes id, Count and tag into the given compound. */
    public CompoundTag m_41739_(CompoundTag out) {
        // No "ForgeCaps" entry is written, unlike Forge, which saves serialisable stack
        // capabilities there.
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }
    /** Reads what m_41739_ wrote; unknown items give the empty stack. As Forge does, a damageable stack's damage is set again. */
    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) stack.tag = in.m_128469_("tag").m_6426_();
        if (stack.m_41763_()) stack.m_41721_(stack.m_41773_());
        return stack;
    }

    /** Forge: the capability from the provider the item made for this stack. */
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        if (!capabilitiesMade) { capabilitiesMade = true; capabilities = m_41619_() ? null : item.initCapabilities(this, tag); }
        return capabilities == null ? LazyOptional.empty() : capabilities.getCapability(capability, null);
    }

    /**
     * The tag is appended here, unlike Minecraft, whose text is only the count and the item.
     */
    @Override public String toString() { return m_41613_() + " " + m_41720_() + (tag == null ? "" : tag.toString()); }
}
