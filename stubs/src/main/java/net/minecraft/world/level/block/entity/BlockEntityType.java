// Stand-in for Minecraft's BlockEntityType: makes a kind of block entity for the blocks it belongs to.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;
    /** Host: the blocks this type belongs to. */
    public final Set<Block> blocks;

    private BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> blocks) { this.factory = factory; this.blocks = blocks; }

    /** Host: a new block entity of this type. */
    public T create(BlockPos pos, BlockState state) { return factory.m_155267_(pos, state); }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        /** create */
        T m_155267_(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> blocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> blocks) { this.factory = factory; this.blocks = blocks; }

        /** of: a builder for these blocks */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory, Set.of(blocks));
        }

        /**
         * build; the data fixer type is not used by the stand-in. The result's type argument comes
         * from where it is used, so a factory making two entity classes can still be registered as
         * a BlockEntityType of their common base class.
         */
        @SuppressWarnings("unchecked")
        public <R extends BlockEntity> BlockEntityType<R> m_58966_(Object dataFixerType) {
            return (BlockEntityType<R>) new BlockEntityType<>(factory, blocks);
        }
    }
}
