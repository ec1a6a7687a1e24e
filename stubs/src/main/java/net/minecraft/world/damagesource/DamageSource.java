// Stand-in for Minecraft's DamageSource: a damage type, its tags, and the entity behind it.
package net.minecraft.world.damagesource;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    public final DamageType type;
    private final Set<TagKey<DamageType>> tags;
    @Nullable private final Entity cause;

    /** A run makes its own sources here, e.g. a fire source: tags {DamageTypeTags.f_268745_}. */
    public DamageSource(DamageType type, @Nullable Entity cause, Set<TagKey<DamageType>> tags) {
        this.type = type; this.cause = cause; this.tags = tags;
    }

    /** The entity responsible (the attacker or the shooter). */
    @Nullable public Entity m_7639_() { return cause; }
    /** Whether the type carries this tag. */
    public boolean m_269533_(TagKey<DamageType> tag) { return tags.contains(tag); }

    @Override public String toString() { return "DamageSource[" + type.msgId() + (cause == null ? "" : " by " + cause) + "]"; }
}
