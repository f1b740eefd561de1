// Stand-in for Minecraft's LivingEntity (class_1309): a world, a position and a UUID.
package net.minecraft;

import java.util.UUID;

/**
 * Fixed position, world and UUID, unlike a real entity, which moves.
 */
public class class_1309 {
    private final UUID uuid;
    private final class_1937 world;
    private final double x;
    private final double y;
    private final double z;

    public class_1309(UUID uuid, class_1937 world, double x, double y, double z) {
        this.uuid = uuid;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public UUID method_5667() {
        return uuid;
    }
}
