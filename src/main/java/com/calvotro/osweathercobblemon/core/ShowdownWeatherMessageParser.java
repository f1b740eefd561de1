package com.calvotro.osweathercobblemon.core;

import java.util.ArrayList;
import java.util.List;

public final class ShowdownWeatherMessageParser {
    private static final String WEATHER_PREFIX = "|-weather|";

    private ShowdownWeatherMessageParser() {
    }

    /**
     * One message may hold several protocol lines. Only the field right after "|-weather|" is the
     * weather id; later fields such as "[upkeep]" or "[from] ability: Drizzle" are dropped.
     */
    public static List<String> confirmedWeatherTokens(String response) {
        List<String> tokens = new ArrayList<>();
        response.lines().filter(line -> line.startsWith(WEATHER_PREFIX)).forEach(line -> {
            String rest = line.substring(WEATHER_PREFIX.length());
            int end = rest.indexOf('|');
            tokens.add(end < 0 ? rest : rest.substring(0, end));
        });
        return tokens;
    }
}
