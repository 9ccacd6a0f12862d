// Stand-in for Minecraft's class_9135 (PacketCodecs): strings and collections with their limits.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.function.IntFunction;

public final class class_9135 {
    public static final class_9139<ByteBuf, String> field_48554 = method_56364(32767);

    private class_9135() {
    }

    public static class_9139<ByteBuf, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override
            public String decode(ByteBuf buf) {
                byte[] bytes = new byte[checkSize(buf.readInt(), maxLength * 3)];
                buf.readBytes(bytes);
                String value = new String(bytes, StandardCharsets.UTF_8);
                checkSize(value.length(), maxLength);
                return value;
            }

            @Override
            public void encode(ByteBuf buf, String value) {
                checkSize(value.length(), maxLength);
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                // Lengths and sizes are written as four-byte ints here and in the collection
                // codec, while Minecraft writes VarInts, so the bytes differ from the game's.
                buf.writeInt(bytes.length);
                buf.writeBytes(bytes);
            }
        };
    }

    public static <B extends ByteBuf, V, C extends Collection<V>> class_9139<B, C> method_57991(
            IntFunction<C> factory, class_9139<? super B, V> elementCodec, int maxSize) {
        return new class_9139<>() {
            @Override
            public C decode(B buf) {
                int size = checkSize(buf.readInt(), maxSize);
                C collection = factory.apply(size);
                for (int index = 0; index < size; index++) {
                    collection.add(elementCodec.decode(buf));
                }
                return collection;
            }

            @Override
            public void encode(B buf, C collection) {
                buf.writeInt(checkSize(collection.size(), maxSize));
                collection.forEach(element -> elementCodec.encode(buf, element));
            }
        };
    }

    private static int checkSize(int size, int max) {
        if (size < 0 || size > max) {
            // This throws IllegalArgumentException, while Minecraft throws a decoder or encoder
            // exception.
            throw new IllegalArgumentException("Size " + size + " is outside 0.." + max);
        }
        return size;
    }
}
