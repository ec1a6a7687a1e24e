// Stand-in for Minecraft's LootParams: the level and parameters a block's drops are worked out from.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public final class LootParams {
    private LootParams() {}

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) { this.level = level; }

        /** Host: the level. */
        public ServerLevel level() { return level; }
        /** Host (withParameter): a null value leaves the parameter out. */
        public <T> Builder with(LootContextParam<T> param, @Nullable T value) {
            if (value != null) params.put(param, value);
            return this;
        }
        /** getOptionalParameter */
        @SuppressWarnings("unchecked")
        @Nullable public <T> T m_287159_(LootContextParam<T> param) { return (T) params.get(param); }
    }
}
