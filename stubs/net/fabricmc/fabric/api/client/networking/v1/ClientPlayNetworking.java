// Stand-in for Fabric API's ClientPlayNetworking, and the loopback: the one game client connects
// to the server in this process as one player at a time.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    private static MinecraftServer server;
    private static class_3222 player;

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id,
                                                                         PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static void send(class_8710 payload) {
        if (player == null) {
            throw new IllegalStateException("Cannot send packets when not in game");
        }
        ServerPlayNetworking.receive(PayloadTypeRegistry.playC2S().transfer(payload), player, server);
    }

    /** Stand-in: the game client joins server as player, leaving an earlier connection first. */
    public static void connect(MinecraftServer server, class_3222 player) {
        disconnect();
        ClientPlayNetworking.server = server;
        ClientPlayNetworking.player = player;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), new PacketSender() {
        }, server);
    }

    /** Stand-in: the game client leaves the server. */
    public static void disconnect() {
        if (player != null) {
            player = null;
            server = null;
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_634(), new class_310());
        }
    }

    /** Stand-in: a payload the server sent to a player; dropped unless the game client is that player. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 to, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (to == player && handler != null) {
            handler.receive(payload, new Context(new class_310()));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
