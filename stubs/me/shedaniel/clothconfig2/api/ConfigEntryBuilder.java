// Stand-in for Cloth Config's ConfigEntryBuilder, with one generic field builder for every entry kind.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.IntegerSliderEntry;
import me.shedaniel.clothconfig2.gui.entries.TextListEntry;
import net.minecraft.class_2561;

public final class ConfigEntryBuilder {
    ConfigEntryBuilder() {
    }

    public FieldBuilder<Object, TextListEntry> startTextDescription(class_2561 text) {
        return new FieldBuilder<>(new TextListEntry(text));
    }

    public FieldBuilder<Integer, IntegerSliderEntry> startIntSlider(class_2561 name, int value, int min, int max) {
        return new FieldBuilder<>(new IntegerSliderEntry(name, value, min, max));
    }

    public FieldBuilder<Boolean, BooleanListEntry> startBooleanToggle(class_2561 name, boolean value) {
        return new FieldBuilder<>(new BooleanListEntry(name, value));
    }

    public static final class FieldBuilder<T, E extends AbstractConfigListEntry<T>> {
        private final E entry;

        private FieldBuilder(E entry) {
            this.entry = entry;
        }

        /** The stand-in draws no reset button, the one user of the default. */
        public FieldBuilder<T, E> setDefaultValue(T value) {
            return this;
        }

        /** The stand-in draws no tooltips. */
        public FieldBuilder<T, E> setTooltip(class_2561... tooltip) {
            return this;
        }

        public FieldBuilder<T, E> setSaveConsumer(Consumer<T> saveConsumer) {
            entry.saveConsumer = saveConsumer;
            return this;
        }

        public E build() {
            // Returns the one entry made at start, so repeated builds give the same object, where
            // Cloth Config makes a new entry on each build.
            return entry;
        }
    }
}
