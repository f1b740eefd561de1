// Stand-in for Cloth Config's boolean toggle entry.
package me.shedaniel.clothconfig2.gui.entries;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public class BooleanListEntry extends AbstractConfigListEntry<Boolean> {
    public BooleanListEntry(class_2561 fieldName, boolean value) {
        super(fieldName, value);
    }
}
