// Stand-in for OS Cobblemon Library's InitialBattleWeather, with the Showdown id of each weather.
package com.calvotro.oscobblemon.battle;

public enum InitialBattleWeather {
    RAIN("RainDance"),
    SNOW("Snow"),
    SANDSTORM("Sandstorm");

    final String showdownId;

    InitialBattleWeather(String showdownId) {
        this.showdownId = showdownId;
    }
}
