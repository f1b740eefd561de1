/*
 * Holds the server's battle-weather settings as an immutable record and maps them to and from a
 * properties file in the osweather-cobblemon folder under the server's config directory. load
 * moves a file found directly in config into that folder, reads whichever file exists, builds the
 * record through fromProperties and writes a full file only when none existed. fromProperties
 * replaces missing or malformed values with defaults and reports each problem through the caller's
 * warning consumer instead of throwing. save rewrites the folder's file and keeps keys it does not
 * recognise.
 */
package com.calvotro.osweathercobblemon.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.logging.Logger;

/**
 * Server configuration, stored as a Java {@code .properties} file.
 */
public record BattleWeatherConfig(
        boolean enabled,
        boolean ambientAtStart,
        boolean visualEffects,
        boolean nearbySpectators,
        int spectatorRadiusBlocks,
        boolean requireOutdoorExposure,
        boolean debugLogging
) {
    /**
     * Used only for the migration success message; every problem is reported through the caller's
     * warning consumer instead.
     */
    private static final Logger LOGGER = Logger.getLogger("OSWeather x Cobblemon");
    public static final String DIRECTORY_NAME = "osweather-cobblemon";
    public static final String FILE_NAME = "osweather-cobblemon.properties";
    public static final String CONFIG_PATH = DIRECTORY_NAME + "/" + FILE_NAME;
    /**
     * Inclusive radius bounds, shared by the constructor check, the clamp in readRadius and the
     * coordinator's own radius checks.
     */
    public static final int MIN_RADIUS = 0;
    public static final int MAX_RADIUS = 128;

    /**
     * Rejects radii such as -1 or 129. Values read through fromProperties are clamped first, so a
     * bad file value never reaches this throw.
     */
    public BattleWeatherConfig {
        if (spectatorRadiusBlocks < MIN_RADIUS || spectatorRadiusBlocks > MAX_RADIUS) {
            throw new IllegalArgumentException("spectator radius must be between 0 and 128");
        }
    }

    /**
     * Everything is on except debug logging, with a 32-block spectator radius.
     */
    public static BattleWeatherConfig defaults() {
        return new BattleWeatherConfig(true, true, true, true, 32, true, false);
    }

    /** Loads the server config, moving a legacy file from the config root into the mod subfolder; falls back to defaults on I/O errors. */
    public static BattleWeatherConfig load(Path serverDirectory, Consumer<String> warning) {
        Path directory = serverDirectory.resolve("config").resolve(DIRECTORY_NAME);
        Path file = directory.resolve(FILE_NAME);
        // The older location, directly in config rather than in the mod subfolder.
        Path legacyFile = serverDirectory.resolve("config").resolve(FILE_NAME);
        Properties properties = new Properties();
        try {
            Files.createDirectories(directory);
            // If both files exist, the subfolder copy wins and the legacy file is left in place.
            // If only the legacy file exists, it is moved into the subfolder.
            if (Files.exists(legacyFile)) {
                if (Files.exists(file)) {
                    warning.accept("Both " + legacyFile + " and " + file + " exist; using the config in the "
                            + "mod subfolder and keeping the legacy file.");
                } else {
                    try {
                        Files.move(legacyFile, file);
                        LOGGER.info("Migrated server settings to " + file);
                    } catch (IOException migration) {
                        warning.accept("Could not move " + legacyFile + " to " + file + ": "
                                + migration.getMessage() + "; loading the legacy file for this session.");
                        // Reading then uses the legacy file. Because it exists, the
                        // write-if-missing step below is skipped, so no second copy is created
                        // this session.
                        file = legacyFile;
                    }
                }
            }
            // A missing file leaves the properties empty, so every setting takes its default.
            if (Files.exists(file)) {
                try (InputStream input = Files.newInputStream(file)) {
                    properties.load(input);
                }
            }
            BattleWeatherConfig loaded = fromProperties(properties, warning);
            // Only a new file is written. An existing file is never rewritten here, even when
            // values in it were invalid or were clamped.
            if (!Files.exists(file)) {
                try (OutputStream output = Files.newOutputStream(file)) {
                    properties.putAll(loaded.toProperties());
                    properties.store(output, "OS Weather x Cobblemon server settings");
                }
            }
            return loaded;
        } catch (IOException exception) {
            warning.accept("Could not read or create " + file + ": " + exception.getMessage());
            return defaults();
        }
    }

    /** Persists the settings while retaining unknown keys already present in the file. */
    public void save(Path serverDirectory) throws IOException {
        // Always targets the subfolder file; the legacy location is not consulted.
        Path directory = serverDirectory.resolve("config").resolve(DIRECTORY_NAME);
        Path file = directory.resolve(FILE_NAME);
        Files.createDirectories(directory);
        Properties properties = new Properties();
        // Loading the current file first lets unknown keys survive. putAll then overwrites the
        // seven known keys with this record's values.
        if (Files.exists(file)) {
            try (InputStream input = Files.newInputStream(file)) {
                properties.load(input);
            }
        }
        properties.putAll(toProperties());
        // The existing file is truncated and rewritten; any comments in it are lost, since
        // Properties.load does not keep them.
        try (OutputStream output = Files.newOutputStream(file)) {
            properties.store(output, "OS Weather x Cobblemon server settings");
        }
    }

    /** Reads each setting, using its default when missing or invalid and clamping the radius into range. */
    public static BattleWeatherConfig fromProperties(Properties properties, Consumer<String> warning) {
        BattleWeatherConfig defaults = defaults();
        return new BattleWeatherConfig(
                readBoolean(properties, "enabled", defaults.enabled, warning),
                readBoolean(properties, "ambient_at_start", defaults.ambientAtStart, warning),
                readBoolean(properties, "visual_effects", defaults.visualEffects, warning),
                readBoolean(properties, "nearby_spectators", defaults.nearbySpectators, warning),
                readRadius(properties, defaults.spectatorRadiusBlocks, warning),
                readBoolean(properties, "require_outdoor_exposure", defaults.requireOutdoorExposure, warning),
                readBoolean(properties, "debug_logging", defaults.debugLogging, warning));
    }

    /**
     * Uses the same key names that fromProperties reads, so a saved file loads back to an equal
     * record.
     */
    private Properties toProperties() {
        Properties properties = new Properties();
        properties.setProperty("enabled", Boolean.toString(enabled));
        properties.setProperty("ambient_at_start", Boolean.toString(ambientAtStart));
        properties.setProperty("visual_effects", Boolean.toString(visualEffects));
        properties.setProperty("nearby_spectators", Boolean.toString(nearbySpectators));
        properties.setProperty("spectator_radius_blocks", Integer.toString(spectatorRadiusBlocks));
        properties.setProperty("require_outdoor_exposure", Boolean.toString(requireOutdoorExposure));
        properties.setProperty("debug_logging", Boolean.toString(debugLogging));
        return properties;
    }

    /**
     * Matching ignores case and surrounding spaces, so " TRUE " gives true. A value like "yes"
     * logs a warning and returns the fallback. An absent key returns the fallback silently.
     */
    private static boolean readBoolean(Properties properties, String key, boolean fallback, Consumer<String> warning) {
        String raw = properties.getProperty(key);
        if (raw == null) return fallback;
        if (raw.trim().equalsIgnoreCase("true")) return true;
        if (raw.trim().equalsIgnoreCase("false")) return false;
        warning.accept("Invalid boolean for " + key + "; using " + fallback);
        return fallback;
    }

    /**
     * Out-of-range integers are clamped with a warning: "200" becomes 128 and "-5" becomes 0.
     * Non-integers such as "abc" or "12.5" throw NumberFormatException and fall back to the
     * default.
     */
    private static int readRadius(Properties properties, int fallback, Consumer<String> warning) {
        String raw = properties.getProperty("spectator_radius_blocks");
        if (raw == null) return fallback;
        try {
            int parsed = Integer.parseInt(raw.trim());
            int clamped = Math.clamp(parsed, MIN_RADIUS, MAX_RADIUS);
            if (parsed != clamped) warning.accept("spectator_radius_blocks must be " + MIN_RADIUS
                    + ".." + MAX_RADIUS + "; clamped to " + clamped);
            return clamped;
        } catch (NumberFormatException exception) {
            warning.accept("Invalid spectator_radius_blocks; using " + fallback);
            return fallback;
        }
    }
}
