package com.calvotro.osweathercobblemon.core;

import java.util.UUID;

/**
 * What the coordinator needs from the weather mod: the ambient weather at a place, and per-player
 * overlays that it creates and releases by handle.
 */
public interface WeatherGateway {
    BattleWeather sampleAmbient(BattleLocation location, long gameTick);

    Object setVisual(UUID playerId, String preset, int priority, long expiresAtTick, String source);

    void release(Object handle);
}
