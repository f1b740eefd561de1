// Stand-in for Minecraft's dedicated server: a run directory, an overworld, players and ticks.
package net.minecraft.server;

import java.nio.file.Path;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final Path runDirectory;
    private final class_3324 playerManager = new class_3324();
    private final class_3218 overworld = new class_3218(class_2960.method_60655("minecraft", "overworld"));
    private int ticks;

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
    }

    public Path method_3831() {
        return runDirectory;
    }

    public int method_3780() {
        return ticks;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_3218 method_30002() {
        return overworld;
    }

    /** Stand-in: one server tick, ending with Fabric's END_SERVER_TICK as Fabric's hook does. */
    public void tick() {
        ticks++;
        overworld.advanceTime();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
