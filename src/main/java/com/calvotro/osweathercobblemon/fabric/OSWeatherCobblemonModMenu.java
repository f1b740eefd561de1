/*
 * Gives Mod Menu the settings screen, built with a callback that sends each save to the server as
 * an update payload.
 */
package com.calvotro.osweathercobblemon.fabric;

import com.calvotro.osweathercobblemon.client.OSWeatherCobblemonClothConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class OSWeatherCobblemonModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> OSWeatherCobblemonClothConfigScreen.create(parent, FabricBattleWeatherConfigNetworking::sendUpdate);
    }
}
