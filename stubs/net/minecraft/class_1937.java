// Stand-in for Minecraft's World (class_1937): a dimension key, the game time and a small block map.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
    /** Stand-in: the only blocks this map knows. */
    public enum Block { SOLID, WATER }

    private final class_5321<class_1937> key;
    private final Map<class_2338, Block> blocks = new HashMap<>();
    private long time;

    public class_1937(class_2960 dimension) {
        this.key = new class_5321<>(dimension);
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public long method_8510() {
        return time;
    }

    /** Stand-in: one tick of game time, as the server's tick advances it. */
    public void advanceTime() {
        time++;
    }

    /** Stand-in: places a block. */
    public void setBlock(class_2338 pos, Block block) {
        blocks.put(pos, block);
    }

    public boolean method_8311(class_2338 pos) {
        return blocks.entrySet().stream().noneMatch(entry -> entry.getValue() == Block.SOLID
                && entry.getKey().x() == pos.x() && entry.getKey().z() == pos.z() && entry.getKey().y() >= pos.y());
    }

    public class_3610 method_8316(class_2338 pos) {
        return new class_3610(blocks.get(pos) != Block.WATER);
    }
}
