// Stand-in for Cloth Config's integer slider entry: its value stays within min..max.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public class IntegerSliderEntry extends AbstractConfigListEntry<Integer> {
    private final int min;
    private final int max;

    public IntegerSliderEntry(class_2561 fieldName, int value, int min, int max) {
        super(fieldName, value);
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean setValue(Integer value) {
        return super.setValue(Math.clamp(value, min, max));
    }
}
