/*
 * Defines the client-to-server packet: just the settings, encoded by the same
 * BattleWeatherConfigPayloadCodec as the sync payload. Both directions therefore share one field
 * layout and the radius clamp on decode.
 */
package com.calvotro.osweathercobblemon.platform;

import com.calvotro.osweathercobblemon.core.BattleWeatherConfig;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client to server: the settings an operator saved on the settings screen.
 */
public record BattleWeatherConfigUpdatePayload(BattleWeatherConfig config) implements class_8710 {
    public static final class_9154<BattleWeatherConfigUpdatePayload> ID =
            new class_9154<>(class_2960.method_60655("osweather_cobblemon", "config_update"));
    /**
     * No editable flag follows the settings; the server judges permission from the sender itself.
     */
    public static final class_9139<class_9129, BattleWeatherConfigUpdatePayload> CODEC = class_9139.method_56438(
            (payload, buffer) -> BattleWeatherConfigPayloadCodec.write(buffer, payload.config()),
            buffer -> new BattleWeatherConfigUpdatePayload(BattleWeatherConfigPayloadCodec.read(buffer)));

    @Override
    public class_9154<BattleWeatherConfigUpdatePayload> method_56479() {
        return ID;
    }
}
