// Stand-in for the OSWeather mod's API, shaped by this mod's calls: the ambient weather kind kept
// per dimension, and per-player visual overrides pushed and removed by handle.
package com.calvotro.osweather.api;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OSWeatherApi {
    public record VisualOverride(UUID playerId, String preset, int priority, long expiresAtTick, String source) {
    }

    private static final Set<String> KINDS = Set.of("clear", "rain", "thunder", "snow", "sandstorm");
    private static final Map<String, String> WEATHER = new HashMap<>();
    private static final Map<Long, VisualOverride> OVERRIDES = new HashMap<>();
    private static long lastHandle;

    private OSWeatherApi() {
    }

    public static String weatherAt(String dimensionId, double x, double y, double z) {
        return WEATHER.getOrDefault(dimensionId, "clear");
    }

    /** Stand-in: the weather mod's own weather in a dimension changes to this kind. */
    public static void setWeather(String dimensionId, String kind) {
        if (!KINDS.contains(kind)) {
            throw new IllegalArgumentException("Unknown weather kind " + kind);
        }
        WEATHER.put(dimensionId, kind);
    }

    public static long pushVisualOverride(UUID playerId, String preset, int priority, long expiresAtTick, String source) {
        OVERRIDES.put(++lastHandle, new VisualOverride(playerId, preset, priority, expiresAtTick, source));
        return lastHandle;
    }

    public static void removeVisualOverride(long handle) {
        OVERRIDES.remove(handle);
    }

    /** Stand-in: what a player sees at a tick, the highest-priority override not yet expired, or null. */
    public static VisualOverride visibleOverride(UUID playerId, long tick) {
        return OVERRIDES.values().stream()
                .filter(override -> override.playerId().equals(playerId) && override.expiresAtTick() > tick)
                .max(Comparator.comparingInt(VisualOverride::priority))
                .orElse(null);
    }
}
