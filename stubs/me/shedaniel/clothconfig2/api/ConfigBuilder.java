// Stand-in for Cloth Config's ConfigBuilder: collects categories and builds the screen.
package me.shedaniel.clothconfig2.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ConfigBuilder {
    private final Map<class_2561, ConfigCategory> categories = new LinkedHashMap<>();
    private class_2561 title;
    private Runnable savingRunnable = () -> {
    };

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    /** The stand-in screen is never closed, so it has no parent to return to. */
    public ConfigBuilder setParentScreen(class_437 parent) {
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    public ConfigCategory getOrCreateCategory(class_2561 name) {
        return categories.computeIfAbsent(name, key -> new ConfigCategory());
    }

    /**
     * Unlike Cloth Config, which throws when no category was created, this stub builds a screen
     * even with no categories.
     */
    public class_437 build() {
        return new ClothConfigScreen(title, List.copyOf(categories.values()), savingRunnable);
    }
}
