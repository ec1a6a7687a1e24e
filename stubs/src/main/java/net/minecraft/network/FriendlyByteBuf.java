// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer written at the end and read from the front.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private interface Out { void write(DataOutputStream out) throws IOException; }
    private interface In<T> { T read(DataInputStream in) throws IOException; }
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int reader;

    private FriendlyByteBuf write(Out w) {
        try { w.write(new DataOutputStream(bytes)); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }
    /**
     * Reading past the written bytes throws UncheckedIOException wrapping EOFException here,
     * whereas the Netty buffer in Minecraft throws IndexOutOfBoundsException.
     */
    private <T> T read(In<T> r) {
        byte[] all = bytes.toByteArray();
        ByteArrayInputStream in = new ByteArrayInputStream(all, reader, all.length - reader);
        try { T value = r.read(new DataInputStream(in)); reader = all.length - in.available(); return value; }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public FriendlyByteBuf writeByte(int v) { return write(o -> o.writeByte(v)); }
    public byte readByte() { return read(DataInputStream::readByte); }
    public FriendlyByteBuf writeLong(long v) { return write(o -> o.writeLong(v)); }
    public long readLong() { return read(DataInputStream::readLong); }

    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    /** writeNbt: a presence byte, then the compound's binary form. */
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        // Minecraft marks a null compound with an end-tag byte and reads under a size quota; this
        // stub writes a boolean flag instead, so its bytes differ.
        return write(o -> { o.writeBoolean(tag != null); if (tag != null) tag.write(o); });
    }
    @Nullable public CompoundTag m_130260_() {
        return read(in -> in.readBoolean() ? (CompoundTag) Tag.read(Tag.TAG_COMPOUND, in) : null);
    }
}
