/*
 * Adapts the OSWeather API to the coordinator's WeatherGateway. Ambient samples collapse into one
 * of four BattleWeather values, and overlays are pushed and removed by the handle the API returns.
 */
package com.calvotro.osweathercobblemon.bridge;

import com.calvotro.osweather.api.OSWeatherApi;
import com.calvotro.osweathercobblemon.core.BattleLocation;
import com.calvotro.osweathercobblemon.core.BattleWeather;
import com.calvotro.osweathercobblemon.core.WeatherGateway;

import java.util.UUID;

final class OsWeatherGateway implements WeatherGateway {
    @Override
    public BattleWeather sampleAmbient(BattleLocation location, long gameTick) {
        // Thunder is rain to Showdown; clear and any kind unknown here open the battle without weather.
        return switch (OSWeatherApi.weatherAt(location.dimensionId(), location.x(), location.y(), location.z())) {
            case "rain", "thunder" -> BattleWeather.RAIN;
            case "snow" -> BattleWeather.SNOW;
            case "sandstorm" -> BattleWeather.SANDSTORM;
            default -> BattleWeather.NONE;
        };
    }

    @Override
    public Object setVisual(UUID playerId, String preset, int priority, long expiresAtTick, String source) {
        return OSWeatherApi.pushVisualOverride(playerId, preset, priority, expiresAtTick, source);
    }

    @Override
    public void release(Object handle) {
        // The cast holds for handles that setVisual returned, since those box the API's long
        // handle. Any other object throws ClassCastException.
        OSWeatherApi.removeVisualOverride((Long) handle);
    }
}
