// Stand-in for Forge's ForgeRegistries: one registry per registry key, made on first use.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

/**
 * Maps each registry key's id to one ForgeRegistry, which is made empty on first request, and
 * resets all of them together.
 */
public final class ForgeRegistries {
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    public static final IForgeRegistry<Block> BLOCKS = get(Keys.BLOCKS);
    public static final IForgeRegistry<Fluid> FLUIDS = get(Keys.FLUIDS);
    public static final IForgeRegistry<Item> ITEMS = get(Keys.ITEMS);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = get(Keys.BLOCK_ENTITY_TYPES);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = get(Keys.MENU_TYPES);

    private ForgeRegistries() {}

    /** The registry for a key (vanilla or Forge), made empty on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> get(ResourceKey<? extends Registry<V>> key) {
        // A registry here starts empty, unlike Forge's vanilla registries, so a vanilla entry
        // exists only if something registers it.
        return (ForgeRegistry<V>) ALL.computeIfAbsent(key.m_135782_(), id -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    static synchronized void resetAll() { ALL.values().forEach(ForgeRegistry::reset); }

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("minecraft", "block");
        public static final ResourceKey<Registry<Fluid>> FLUIDS = key("minecraft", "fluid");
        public static final ResourceKey<Registry<Item>> ITEMS = key("minecraft", "item");
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = key("minecraft", "block_entity_type");
        public static final ResourceKey<Registry<MenuType<?>>> MENU_TYPES = key("minecraft", "menu");
        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = key("forge", "fluid_type");

        private Keys() {}

        private static <T> ResourceKey<Registry<T>> key(String ns, String path) {
            return ResourceKey.m_135788_(new ResourceLocation(ns, path));
        }
    }
}
