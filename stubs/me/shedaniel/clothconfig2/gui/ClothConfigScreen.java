// Stand-in for Cloth Config's built screen: its title, categories and entries, and a Save button.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class ClothConfigScreen extends class_437 {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    /** Stand-in: the entry whose name has this translation key, or null. */
    public AbstractConfigListEntry<?> entry(String key) {
        return categories.stream().flatMap(category -> category.getEntries().stream())
                .filter(entry -> entry.getFieldName().key().equals(key)).findFirst().orElse(null);
    }

    /** Stand-in for pressing Save: each entry hands its value on, then the saving runnable runs. */
    public void saveAll() {
        categories.forEach(category -> category.getEntries().forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
    }
}
