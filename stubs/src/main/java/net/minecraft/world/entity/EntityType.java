// Stand-in for Minecraft's EntityType: an entity kind's id, spawn category and size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;

public record EntityType<T extends Entity>(String id, MobCategory category, float width, float height) {
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player", MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("minecraft:item", MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<Villager> VILLAGER = new EntityType<>("minecraft:villager", MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<Monster> ZOMBIE = new EntityType<>("minecraft:zombie", MobCategory.MONSTER, 0.6F, 1.95F);
    /** A passive animal; a run makes one as an anonymous Mob. */
    public static final EntityType<Mob> COW = new EntityType<>("minecraft:cow", MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<Mob> BAT = new EntityType<>("minecraft:bat", MobCategory.AMBIENT, 0.5F, 0.9F);

    public MobCategory m_20674_() { return category; }
}
