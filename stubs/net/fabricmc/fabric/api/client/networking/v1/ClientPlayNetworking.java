// Stand-in for Fabric API's ClientPlayNetworking: encodes a payload with the codec registered for
// its id, and the stand-in server decodes it and hands it to the receiver registered for it.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        return ServerPlayNetworking.receiver(id) != null;
    }

    public static void send(class_8710 payload) {
        deliver(payload.method_56479(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void deliver(class_8710.class_9154<T> id, class_8710 payload) {
        class_634 handler = class_310.method_1551().field_1724.field_3944;
        class_9139<? super class_9129, T> codec = PayloadTypeRegistry.playC2S().codec(id);
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, (T) payload);
        T received = codec.decode(new class_9129(buf));
        ServerPlayNetworking.receiver(id).receive(received, new ServerPlayNetworking.Context(handler.server, handler.serverPlayer));
    }
}
