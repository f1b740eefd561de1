/*
 * Carries the settings both ways over Fabric play networking. The server sends each joining player
 * the current settings with an editable flag worked out from their permission level, and it
 * accepts updates only from operators. After an update is applied, the server resends the settings
 * to every listed player. The client keeps each sync in BattleWeatherConfigClientState, clears it
 * on disconnect, and sends the settings screen's saves as update payloads.
 */
package com.calvotro.osweathercobblemon.fabric;

import com.calvotro.osweathercobblemon.bridge.RuntimeServices;
import com.calvotro.osweathercobblemon.client.BattleWeatherConfigClientState;
import com.calvotro.osweathercobblemon.core.BattleWeatherConfig;
import com.calvotro.osweathercobblemon.platform.BattleWeatherConfigSyncPayload;
import com.calvotro.osweathercobblemon.platform.BattleWeatherConfigUpdatePayload;

import java.util.logging.Logger;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class FabricBattleWeatherConfigNetworking {
    private static final Logger LOGGER = Logger.getLogger("OSWeather x Cobblemon");
    /**
     * Permission level 2 is a server operator's.
     */
    private static final int OPERATOR_LEVEL = 2;

    private FabricBattleWeatherConfigNetworking() {
    }

    /**
     * Runs in the main entrypoint, so both payload types are known on the server and the client.
     */
    public static void registerServer() {
        PayloadTypeRegistry.playS2C().register(BattleWeatherConfigSyncPayload.ID, BattleWeatherConfigSyncPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(BattleWeatherConfigUpdatePayload.ID, BattleWeatherConfigUpdatePayload.CODEC);
        // handler.field_14140 is the joining player, as sendSync's parameter type shows, so
        // joiners get the settings without asking.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sendSync(handler.field_14140));
        ServerPlayNetworking.registerGlobalReceiver(BattleWeatherConfigUpdatePayload.ID, (payload, context) -> {
            class_3222 player = context.player();
            // The client only sends from an editable screen, but the server must not trust that.
            if (!player.method_5687(OPERATOR_LEVEL)) {
                LOGGER.warning("Ignored a settings update from " + player.method_5667() + ", who is not an operator.");
                return;
            }
            // updateConfig's result gates the broadcast: when it returns false, nobody is resent
            // anything and clients keep their last sync.
            if (RuntimeServices.updateConfig(payload.config())) {
                // Every listed player is resent, each with their own editable flag, so operators
                // and other players get different payloads.
                context.server().method_3760().method_14571().forEach(FabricBattleWeatherConfigNetworking::sendSync);
            }
        });
    }

    /**
     * Reads RuntimeServices.config() at send time, so the broadcast after an update carries the
     * new values.
     */
    private static void sendSync(class_3222 player) {
        ServerPlayNetworking.send(player,
                new BattleWeatherConfigSyncPayload(RuntimeServices.config(), player.method_5687(OPERATOR_LEVEL)));
    }

    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(BattleWeatherConfigSyncPayload.ID,
                (payload, context) -> BattleWeatherConfigClientState.accept(payload.config(), payload.editable()));
        // Clearing on disconnect stops the screen from showing a server's settings once that
        // connection is gone.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> BattleWeatherConfigClientState.reset());
    }

    public static void sendUpdate(BattleWeatherConfig config) {
        ClientPlayNetworking.send(new BattleWeatherConfigUpdatePayload(config));
    }
}
