// Stand-in for the Thaumcraft revival mod's AspectNbt: aspect amounts as an "Aspects" list of {key, amount}.
package tc4revival.aspect;

import net.minecraft.nbt.*;

public final class AspectNbt {
    public record Decoded(AspectAmounts amounts) {}

    /** Writes the list under "Aspects"; empty amounts remove the key. */
    public static void write(CompoundTag tag, AspectAmounts amounts) {
        ListTag list = new ListTag();
        amounts.view().forEach((aspect, n) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("key", aspect.tag());
            entry.m_128405_("amount", n);
            list.add(entry);
        });
        if (list.isEmpty()) tag.m_128473_("Aspects"); else tag.m_128365_("Aspects", list);
    }

    /** Unknown keys and amounts of 0 or less are skipped. */
    public static Decoded read(CompoundTag tag, AspectCatalog catalog) {
        AspectAmounts amounts = new AspectAmounts();
        ListTag list = tag.m_128437_("Aspects", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            catalog.find(entry.m_128461_("key")).ifPresent(a -> amounts.add(a, entry.m_128451_("amount")));
        }
        return new Decoded(amounts);
    }

    private AspectNbt() {}
}
