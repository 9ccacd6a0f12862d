// Stand-in for Minecraft's class_2540 (PacketByteBuf): a netty buffer over the memory of another,
// with indexes of its own.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class class_2540 extends DuplicatedByteBuf {
    public class_2540(ByteBuf parent) {
        super(parent);
    }
}
