/*
 * Builds a Cloth Config screen for the battle weather settings from the client's latest config
 * snapshot. Every entry starts from a Draft copy of that config and writes its value back into the
 * Draft through its save consumer. The saving runnable then turns the Draft into a
 * BattleWeatherConfig and hands it to updateSender. Entries are read-only, and nothing is sent,
 * unless a snapshot was received and marked editable.
 */
package com.calvotro.osweathercobblemon.client;

import com.calvotro.osweathercobblemon.core.BattleWeatherConfig;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.IntegerSliderEntry;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class OSWeatherCobblemonClothConfigScreen {
    private OSWeatherCobblemonClothConfigScreen() {
    }

    public static class_437 create(class_437 parent, Consumer<BattleWeatherConfig> updateSender) {
        BattleWeatherConfigClientState.Snapshot state = BattleWeatherConfigClientState.current();
        // Editing requires a received snapshot as well as the editable flag.
        boolean editable = state.received() && state.editable();
        Draft draft = new Draft(state.config());

        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("osweather_cobblemon.config.title"))
                .setSavingRunnable(() -> {
                    // editable was captured when the screen was built, so the snapshot in effect
                    // at opening decides whether saving sends anything.
                    if (editable) {
                        updateSender.accept(draft.toConfig());
                    }
                });
        ConfigEntryBuilder entries = builder.entryBuilder();
        ConfigCategory category = builder.getOrCreateCategory(
                class_2561.method_43471("osweather_cobblemon.config.category.battle")
        );
        // Picks one of three statuses: not connected when nothing was received, operator when
        // editable, and read-only otherwise.
        String statusKey = !state.received()
                ? "osweather_cobblemon.config.status.not_connected"
                : state.editable()
                ? "osweather_cobblemon.config.status.operator"
                : "osweather_cobblemon.config.status.read_only";
        category.addEntry(entries.startTextDescription(class_2561.method_43471(statusKey)).build());

        addBoolean(entries, category, "enabled", draft.enabled, value -> draft.enabled = value, editable);
        addBoolean(entries, category, "ambient_at_start", draft.ambientAtStart,
                value -> draft.ambientAtStart = value, editable);
        addBoolean(entries, category, "visual_effects", draft.visualEffects,
                value -> draft.visualEffects = value, editable);
        addBoolean(entries, category, "nearby_spectators", draft.nearbySpectators,
                value -> draft.nearbySpectators = value, editable);

        // The slider is limited to the range MIN_RADIUS to MAX_RADIUS and resets to the default
        // config's radius.
        IntegerSliderEntry radiusEntry = entries.startIntSlider(
                        class_2561.method_43471("osweather_cobblemon.config.spectator_radius_blocks"),
                        draft.spectatorRadiusBlocks,
                        BattleWeatherConfig.MIN_RADIUS,
                        BattleWeatherConfig.MAX_RADIUS
                )
                .setDefaultValue(BattleWeatherConfig.defaults().spectatorRadiusBlocks())
                .setTooltip(class_2561.method_43471("osweather_cobblemon.config.tooltip.spectator_radius_blocks"))
                .setSaveConsumer(value -> draft.spectatorRadiusBlocks = value)
                .build();
        // Toggled after build because the builder result is what carries the editable flag,
        // matching how addBoolean treats the toggles.
        radiusEntry.setEditable(editable);
        category.addEntry(radiusEntry);

        addBoolean(entries, category, "require_outdoor_exposure", draft.requireOutdoorExposure,
                value -> draft.requireOutdoorExposure = value, editable);
        addBoolean(entries, category, "debug_logging", draft.debugLogging,
                value -> draft.debugLogging = value, editable);
        return builder.build();
    }

    private static void addBoolean(
            ConfigEntryBuilder entries,
            ConfigCategory category,
            String key,
            boolean initial,
            Consumer<Boolean> saveConsumer,
            boolean editable
    ) {
        // key serves both as the suffix for the label and tooltip translation keys and, through
        // defaultValue, as the lookup for the reset default, so a new toggle needs a matching case
        // there.
        BooleanListEntry entry = entries.startBooleanToggle(
                        class_2561.method_43471("osweather_cobblemon.config." + key),
                        initial
                )
                .setDefaultValue(defaultValue(key))
                .setTooltip(class_2561.method_43471("osweather_cobblemon.config.tooltip." + key))
                .setSaveConsumer(saveConsumer)
                .build();
        entry.setEditable(editable);
        category.addEntry(entry);
    }

    private static boolean defaultValue(String key) {
        BattleWeatherConfig defaults = BattleWeatherConfig.defaults();
        return switch (key) {
            case "enabled" -> defaults.enabled();
            case "ambient_at_start" -> defaults.ambientAtStart();
            case "visual_effects" -> defaults.visualEffects();
            case "nearby_spectators" -> defaults.nearbySpectators();
            case "require_outdoor_exposure" -> defaults.requireOutdoorExposure();
            case "debug_logging" -> defaults.debugLogging();
            // Unknown keys fall back to false, which then becomes the reset default for any key
            // that has no case above.
            default -> false;
        };
    }

    /**
     * Mutable holder shared by all the entry save consumers and the saving runnable; each screen
     * gets its own Draft.
     */
    private static final class Draft {
        private boolean enabled;
        private boolean ambientAtStart;
        private boolean visualEffects;
        private boolean nearbySpectators;
        private int spectatorRadiusBlocks;
        private boolean requireOutdoorExposure;
        private boolean debugLogging;

        private Draft(BattleWeatherConfig config) {
            this.enabled = config.enabled();
            this.ambientAtStart = config.ambientAtStart();
            this.visualEffects = config.visualEffects();
            this.nearbySpectators = config.nearbySpectators();
            this.spectatorRadiusBlocks = config.spectatorRadiusBlocks();
            this.requireOutdoorExposure = config.requireOutdoorExposure();
            this.debugLogging = config.debugLogging();
        }

        private BattleWeatherConfig toConfig() {
            // Argument order must match the BattleWeatherConfig constructor. With six booleans and
            // one int, swapping two booleans would still compile.
            return new BattleWeatherConfig(
                    enabled,
                    ambientAtStart,
                    visualEffects,
                    nearbySpectators,
                    spectatorRadiusBlocks,
                    requireOutdoorExposure,
                    debugLogging
            );
        }
    }
}
