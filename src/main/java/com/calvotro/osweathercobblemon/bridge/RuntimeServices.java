/*
 * Holds the active server config and the weather coordinator as shared static state, which the
 * battle integration and the reconcile loop both read. start loads the config from the server
 * directory and rebuilds the coordinator. updateConfig persists and applies operator edits,
 * reconcile polls battle messages and then drives the coordinator, and stop drops tracked state.
 * Until start runs, defaults are in effect and updateConfig refuses changes.
 */
package com.calvotro.osweathercobblemon.bridge;

import com.calvotro.oscobblemon.battle.BattleWeatherInitializer;
import com.calvotro.osweathercobblemon.core.BattleWeatherConfig;
import com.calvotro.osweathercobblemon.core.BattleWeatherCoordinator;
import com.calvotro.osweathercobblemon.core.Viewer;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.logging.Logger;

public final class RuntimeServices {
    private static final Logger LOGGER = Logger.getLogger("OSWeather x Cobblemon");
    /**
     * Defaults apply until start loads the saved file. The coordinator is built from them, so
     * coordinator() never returns null.
     */
    private static BattleWeatherConfig config = BattleWeatherConfig.defaults();
    private static BattleWeatherCoordinator coordinator = createCoordinator(config);
    private static Path serverDirectory;

    private RuntimeServices() {
    }

    public static void start(Path serverDirectory) {
        RuntimeServices.serverDirectory = serverDirectory;
        // Tracked battles are dropped before the coordinator is replaced, so no battle state from
        // before this start carries over.
        CobblemonBattleIntegration.clear();
        coordinator.clear();
        config = BattleWeatherConfig.load(serverDirectory, LOGGER::warning);
        coordinator = createCoordinator(config);
        LOGGER.info("Loaded server settings from config/osweather-cobblemon/osweather-cobblemon.properties");
        if (config.ambientAtStart()) {
            if (BattleWeatherInitializer.isAvailable()) {
                LOGGER.info("Initial battle weather integration is available for Cobblemon 1.8.2.");
            } else {
                LOGGER.warning("Initial battle weather is enabled in config, but the OSCL 1.8.2 Showdown hook is unavailable.");
            }
        }
    }

    public static BattleWeatherConfig config() {
        return config;
    }

    public static BattleWeatherCoordinator coordinator() {
        return coordinator;
    }

    public static boolean updateConfig(BattleWeatherConfig updated) {
        // Null until start runs and again after stop, so edits are refused during those times.
        if (serverDirectory == null) {
            return false;
        }
        try {
            // Saving comes first. On an IOException nothing in memory changes and false is
            // returned.
            updated.save(serverDirectory);
        } catch (IOException exception) {
            LOGGER.warning("Could not save server settings: " + exception.getMessage());
            return false;
        }

        boolean wasEnabled = config.enabled();
        config = updated;
        // The existing coordinator takes the new settings in place, so the battles it is tracking
        // keep running.
        coordinator.updateSettings(updated.spectatorRadiusBlocks(), updated.nearbySpectators(), updated.visualEffects());
        // Only a change from enabled to disabled clears state. Re-enabling starts from empty and
        // picks up battles as new start events arrive.
        if (wasEnabled && !updated.enabled()) {
            coordinator.clear();
            CobblemonBattleIntegration.clear();
        }
        LOGGER.info("Applied server settings from config/osweather-cobblemon/osweather-cobblemon.properties");
        return true;
    }

    public static void reconcile(Collection<Viewer> players, long gameTick) {
        if (!config.enabled()) {
            return;
        }
        CobblemonBattleIntegration.pollWeatherMessages();
        // The coordinator is skipped when it has neither active battles nor visual overrides.
        if (coordinator.activeBattleCount() > 0 || coordinator.visualOverrideCount() > 0) {
            coordinator.reconcile(players, gameTick);
        }
    }

    private static BattleWeatherCoordinator createCoordinator(BattleWeatherConfig settings) {
        return new BattleWeatherCoordinator(
                new OsWeatherGateway(),
                settings.spectatorRadiusBlocks(),
                settings.nearbySpectators(),
                settings.visualEffects());
    }

    public static void stop() {
        CobblemonBattleIntegration.clear();
        coordinator.clear();
        // Clearing serverDirectory makes later updateConfig calls return false until the next
        // start.
        serverDirectory = null;
    }
}
