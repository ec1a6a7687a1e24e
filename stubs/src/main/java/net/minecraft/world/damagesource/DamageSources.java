// Stand-in for Minecraft's DamageSources: the factory of common damage sources a level hands out.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    private static DamageSource of(String id, Entity cause) { return new DamageSource(new DamageType(id), cause, Set.of()); }

    /** Plain lethal damage with no attacker (what /kill uses). */
    public DamageSource m_269425_() { return of("genericKill", null); }
    /** Magic damage sent by direct on behalf of cause. */
    public DamageSource m_269104_(Entity direct, Entity cause) { return of("indirectMagic", cause); }
    /** A melee hit by an entity (mob or player). */
    public DamageSource attack(Entity attacker) { return of(attacker instanceof net.minecraft.world.entity.player.Player ? "player" : "mob", attacker); }
    /** An explosion set off by source (may be null). */
    public DamageSource explosion(Entity source) { return of("explosion", source); }
    /** Burning; tagged as fire damage. */
    public DamageSource onFire() { return new DamageSource(new DamageType("onFire"), null, Set.of(DamageTypeTags.f_268745_)); }
}
