// Stand-in for Minecraft's PacketByteBuf (yarn): a netty ByteBuf view with varint, string and UUID codecs.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

// DuplicatedByteBuf shares the wrapped buffer's memory (writes grow it) but keeps its own indices.
@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
    public class_2540(ByteBuf parent) {
        super(parent);
    }

    /** writeVarInt: 7-bit groups, low first, high bit = more follow (1..5 bytes). */
    public class_2540 method_10804(int v) {
        for (; (v & ~0x7F) != 0; v >>>= 7) writeByte(v & 0x7F | 0x80);
        writeByte(v);
        return this;
    }

    public int method_10816() {
        int v = 0;
        for (int i = 0; i < 35; i += 7) {
            byte b = readByte();
            v |= (b & 0x7F) << i;
            if (b >= 0) return v;
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    /** writeString: varint UTF-8 byte length, then the bytes. */
    public class_2540 method_10814(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        method_10804(b.length).writeBytes(b);
        return this;
    }

    public String method_19772() {
        int n = method_10816();
        if (n < 0 || n > readableBytes()) throw new IllegalStateException("Bad string length " + n);
        String s = toString(readerIndex(), n, StandardCharsets.UTF_8);
        skipBytes(n);
        return s;
    }

    /** writeUuid: most then least significant long. */
    public class_2540 method_10797(UUID id) {
        writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }
}
