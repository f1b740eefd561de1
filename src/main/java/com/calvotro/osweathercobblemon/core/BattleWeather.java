package com.calvotro.osweathercobblemon.core;

import java.util.Locale;

public enum BattleWeather {
    NONE(null),
    RAIN("rain"),
    SNOW("snow"),
    SANDSTORM("sandstorm");

    private final String visualPreset;

    BattleWeather(String visualPreset) {
        this.visualPreset = visualPreset;
    }

    /**
     * The OSWeather preset shown for this weather; null for NONE, which shows nothing.
     */
    public String visualPreset() {
        return visualPreset;
    }

    /**
     * Maps a weather id that Showdown confirmed, in any case. Weathers with no overlay here (sun,
     * Desolate Land, Delta Stream) and unknown ids are NONE, like the end of weather.
     */
    public static BattleWeather fromConfirmedToken(String token) {
        return switch (token.toLowerCase(Locale.ROOT)) {
            case "raindance", "primordialsea" -> RAIN;
            case "snow", "hail" -> SNOW;
            case "sandstorm" -> SANDSTORM;
            default -> NONE;
        };
    }

    /**
     * Showdown's id for "the weather ended".
     */
    public static boolean isNoWeatherToken(String token) {
        return "none".equalsIgnoreCase(token);
    }
}
