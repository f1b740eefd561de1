// Stand-in for Minecraft's ServerPlayerEntity (class_3222): an entity with a permission level.
package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1309 {
    private final int permissionLevel;

    public class_3222(UUID uuid, class_1937 world, double x, double y, double z, int permissionLevel) {
        super(uuid, world, x, y, z);
        this.permissionLevel = permissionLevel;
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }
}
