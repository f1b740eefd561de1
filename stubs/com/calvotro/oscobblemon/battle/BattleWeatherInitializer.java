// Stand-in for OS Cobblemon Library's Showdown hook that opens a battle in a weather. Showdown is
// not here: the battle shows the weather as Showdown would report it, in its messages.
package com.calvotro.oscobblemon.battle;

import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;

public final class BattleWeatherInitializer {
    private BattleWeatherInitializer() {
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean setInitialWeather(BattleStartedEvent.Pre event, InitialBattleWeather weather) {
        event.getBattle().getShowdownMessages().add("|-weather|" + weather.showdownId);
        return true;
    }
}
