// Stand-in for Minecraft's PacketByteBuf (class_2540) over a netty buffer.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_2540 {
    private final ByteBuf parent;

    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    public boolean readBoolean() {
        return parent.readBoolean();
    }

    public class_2540 method_52964(boolean value) {
        parent.writeBoolean(value);
        return this;
    }

    /** VarInt: seven bits a byte, low bits first, the high bit set while more bytes follow. */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            parent.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        parent.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = parent.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }
}
