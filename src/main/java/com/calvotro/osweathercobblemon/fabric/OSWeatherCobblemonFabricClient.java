/*
 * Client entrypoint: registers only the settings sync receiver and the reset on disconnect.
 */
package com.calvotro.osweathercobblemon.fabric;

import net.fabricmc.api.ClientModInitializer;

public final class OSWeatherCobblemonFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        FabricBattleWeatherConfigNetworking.registerClient();
    }
}
