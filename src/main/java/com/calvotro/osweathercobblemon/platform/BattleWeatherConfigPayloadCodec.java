/*
 * Turns a BattleWeatherConfig into network buffer data and back, one field at a time. Write and
 * read must keep the same order: four booleans, the radius, then two more booleans. Any change to
 * that order misreads every field after it.
 */
package com.calvotro.osweathercobblemon.platform;

import com.calvotro.osweathercobblemon.core.BattleWeatherConfig;

import net.minecraft.class_9129;

final class BattleWeatherConfigPayloadCodec {
    static void write(class_9129 buffer, BattleWeatherConfig config) {
        buffer.method_52964(config.enabled());
        buffer.method_52964(config.ambientAtStart());
        buffer.method_52964(config.visualEffects());
        buffer.method_52964(config.nearbySpectators());
        buffer.method_10804(config.spectatorRadiusBlocks());
        buffer.method_52964(config.requireOutdoorExposure());
        buffer.method_52964(config.debugLogging());
    }

    static BattleWeatherConfig read(class_9129 buffer) {
        boolean enabled = buffer.readBoolean();
        boolean ambientAtStart = buffer.readBoolean();
        boolean visualEffects = buffer.readBoolean();
        boolean nearbySpectators = buffer.readBoolean();
        // The radius is clamped as it is read, whatever the sender wrote. A value above MAX_RADIUS
        // becomes MAX_RADIUS, and one below MIN_RADIUS becomes MIN_RADIUS.
        int radius = Math.clamp(buffer.method_10816(), BattleWeatherConfig.MIN_RADIUS, BattleWeatherConfig.MAX_RADIUS);
        boolean requireOutdoorExposure = buffer.readBoolean();
        boolean debugLogging = buffer.readBoolean();
        return new BattleWeatherConfig(enabled, ambientAtStart, visualEffects, nearbySpectators,
                radius, requireOutdoorExposure, debugLogging);
    }

    private BattleWeatherConfigPayloadCodec() {}
}
