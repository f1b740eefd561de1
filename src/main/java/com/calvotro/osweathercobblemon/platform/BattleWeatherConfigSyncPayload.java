/*
 * Defines the server-to-client packet's id and codec. The settings are written by the shared
 * BattleWeatherConfigPayloadCodec, and the editable flag comes after them.
 */
package com.calvotro.osweathercobblemon.platform;

import com.calvotro.osweathercobblemon.core.BattleWeatherConfig;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server to client: the server's settings, and whether this player may edit them.
 */
public record BattleWeatherConfigSyncPayload(BattleWeatherConfig config, boolean editable) implements class_8710 {
    /**
     * Both sides must register the same id; the update payload uses the same namespace with the
     * path config_update.
     */
    public static final class_9154<BattleWeatherConfigSyncPayload> ID =
            new class_9154<>(class_2960.method_60655("osweather_cobblemon", "config_sync"));
    public static final class_9139<class_9129, BattleWeatherConfigSyncPayload> CODEC =
            class_9139.method_56438(BattleWeatherConfigSyncPayload::write, BattleWeatherConfigSyncPayload::read);

    private void write(class_9129 buffer) {
        BattleWeatherConfigPayloadCodec.write(buffer, config);
        buffer.method_52964(editable);
    }

    private static BattleWeatherConfigSyncPayload read(class_9129 buffer) {
        // Java evaluates arguments left to right, so the settings are read before the flag,
        // matching the order write uses. Swapping the two would misread every field.
        return new BattleWeatherConfigSyncPayload(BattleWeatherConfigPayloadCodec.read(buffer), buffer.readBoolean());
    }

    @Override
    public class_9154<BattleWeatherConfigSyncPayload> method_56479() {
        return ID;
    }
}
