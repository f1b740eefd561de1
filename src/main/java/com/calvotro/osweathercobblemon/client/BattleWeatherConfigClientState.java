package com.calvotro.osweathercobblemon.client;

import com.calvotro.osweathercobblemon.core.BattleWeatherConfig;

/**
 * The latest settings the server synced to this client.
 */
public final class BattleWeatherConfigClientState {
    public record Snapshot(boolean received, boolean editable, BattleWeatherConfig config) {
    }

    private static final Snapshot NOT_RECEIVED = new Snapshot(false, false, BattleWeatherConfig.defaults());
    /**
     * Written on the network thread and read on the render thread.
     */
    private static volatile Snapshot current = NOT_RECEIVED;

    private BattleWeatherConfigClientState() {
    }

    public static Snapshot current() {
        return current;
    }

    public static void accept(BattleWeatherConfig config, boolean editable) {
        current = new Snapshot(true, editable, config);
    }

    public static void reset() {
        current = NOT_RECEIVED;
    }
}
