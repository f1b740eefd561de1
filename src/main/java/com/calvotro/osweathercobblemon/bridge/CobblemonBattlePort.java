/*
 * Static forwarders from battle events to the coordinator. Each packs dimension and coordinates
 * into a BattleLocation and passes the flags and tick through unchanged, while confirmedWeather
 * first turns Showdown's token into a BattleWeather.
 */
package com.calvotro.osweathercobblemon.bridge;

import com.calvotro.osweathercobblemon.core.BattleLocation;
import com.calvotro.osweathercobblemon.core.BattleWeather;

import java.util.Set;
import java.util.UUID;

/**
 * Hands what CobblemonBattleIntegration sees to the current coordinator. It is looked up on every
 * call, because RuntimeServices replaces it on each server start.
 */
public final class CobblemonBattlePort {
    private CobblemonBattlePort() {
    }

    public static BattleWeather sampleAmbient(String dimensionId, double x, double y, double z, boolean outdoors,
                                              boolean sampleAmbient, long gameTick) {
        return RuntimeServices.coordinator().sampleAmbient(new BattleLocation(dimensionId, x, y, z), outdoors,
                sampleAmbient, gameTick);
    }

    public static BattleWeather battleStarted(UUID battleId, String dimensionId, double x, double y, double z,
                                              Set<UUID> participants, boolean outdoors, boolean sampleAmbient,
                                              long gameTick) {
        return RuntimeServices.coordinator().onBattleStart(battleId, new BattleLocation(dimensionId, x, y, z),
                participants, outdoors, sampleAmbient, gameTick);
    }

    public static void battleEnded(UUID battleId) {
        RuntimeServices.coordinator().onBattleEnd(battleId);
    }

    public static void confirmedWeather(UUID battleId, String token) {
        // fromConfirmedToken lower-cases the token, so "RainDance" and "raindance" both give RAIN.
        // Sun, Desolate Land and unknown ids arrive here as NONE, the same value that ends
        // weather.
        RuntimeServices.coordinator().onConfirmedBattleWeather(battleId, BattleWeather.fromConfirmedToken(token));
    }
}
