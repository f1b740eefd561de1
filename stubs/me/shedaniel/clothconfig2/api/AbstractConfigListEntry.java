// Stand-in for Cloth Config's AbstractConfigListEntry: one setting on a config screen.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.class_2561;

public abstract class AbstractConfigListEntry<T> {
    private final class_2561 fieldName;
    private T value;
    private boolean editable = true;
    Consumer<T> saveConsumer = value -> {
    };

    protected AbstractConfigListEntry(class_2561 fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Stand-in: the player changes the value as a click would; refused while not editable. */
    public boolean setValue(T value) {
        if (!editable) {
            return false;
        }
        this.value = value;
        return true;
    }

    public void save() {
        saveConsumer.accept(value);
    }
}
