/*
 * Connects the mod to the Fabric server lifecycle. At load it registers the config networking and
 * the battle integration. When a server starts it starts RuntimeServices, and on every twentieth
 * end-of-tick it passes RuntimeServices a fresh snapshot of online players. When the server stops
 * it stops RuntimeServices. For each server run, RuntimeServices therefore gets a start call, then
 * repeated reconcile calls, then a stop call.
 */
package com.calvotro.osweathercobblemon.fabric;

import com.calvotro.osweathercobblemon.bridge.CobblemonBattleIntegration;
import com.calvotro.osweathercobblemon.bridge.RuntimeServices;
import com.calvotro.osweathercobblemon.core.Viewer;

import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public final class OSWeatherCobblemonFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        FabricBattleWeatherConfigNetworking.registerServer();
        CobblemonBattleIntegration.register();
        ServerLifecycleEvents.SERVER_STARTED.register(server -> RuntimeServices.start(server.method_3831()));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Only reconcile once every 20 ticks.
            if (server.method_3780() % 20 != 0) {
                return;
            }
            // Each online player becomes one Viewer built from five values read from that player,
            // with the dimension key turned into a string. Stream.toList makes the snapshot
            // unmodifiable.
            List<Viewer> players = server.method_3760().method_14571().stream()
                    .map(player -> new Viewer(
                            player.method_5667(),
                            player.method_37908().method_27983().method_29177().toString(),
                            player.method_23317(),
                            player.method_23318(),
                            player.method_23321()))
                    .toList();
            // Reconcile gets the new snapshot on each pass, together with a value read from the
            // server.
            RuntimeServices.reconcile(players, server.method_30002().method_8510());
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> RuntimeServices.stop());
    }
}
