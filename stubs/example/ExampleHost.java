// Example host, not part of the mod: does what Fabric Loader, a dedicated server, Cobblemon, Mod
// Menu and the game client do to run this mod, driven by console commands, over the stand-ins.
package example;

import com.calvotro.osweather.api.OSWeatherApi;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.IntegerSliderEntry;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ExampleHost {
    private static final Map<String, class_3222> PLAYERS = new LinkedHashMap<>();
    private static final List<PokemonBattle> BATTLES = new ArrayList<>();
    private static JsonObject entrypoints;
    private static Map<String, String> lang;
    private static MinecraftServer server;
    private static String clientName;
    private static ClothConfigScreen screen;

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        JsonObject mod = json("/fabric.mod.json", JsonObject.class);
        entrypoints = mod.getAsJsonObject("entrypoints");
        lang = json("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json", Map.class);
        // As Fabric Loader does: the main entrypoints, then, in a game client, the client ones.
        for (Object entrypoint : entrypoints("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        // Unlike a real dedicated server, this one process also runs the client entrypoints, since
        // it plays the game client as well.
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "run"));
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) {
                    run(line.trim().split("\\s+"), line.trim().split("\\s+", 3));
                }
            } catch (RuntimeException | ReflectiveOperationException wrong) {
                System.out.println("usage: join NAME X Y Z [op] | block X Y Z solid|water | weather KIND | battle NAME"
                        + " [NAME] | showdown N TEXT | end N | tick N | screen NAME | save KEY=VALUE ... | stop");
            }
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    private static void run(String[] words, String[] head) throws ReflectiveOperationException {
        class_1937 overworld = server.method_30002();
        switch (words[0]) {
            case "join" -> {
                class_3222 player = new class_3222(UUID.randomUUID(), overworld, Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4]),
                        words.length > 5 && words[5].equals("op") ? 2 : 0);
                server.method_3760().method_14571().remove(PLAYERS.put(words[1], player));
                server.method_3760().method_14571().add(player);
            }
            case "block" -> overworld.setBlock(new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3])), class_1937.Block.valueOf(words[4].toUpperCase(Locale.ROOT)));
            case "weather" -> OSWeatherApi.setWeather(overworld.method_27983().method_29177().toString(), words[1]);
            case "battle" -> {
                class_3222 first = PLAYERS.get(words[1]);
                PokemonBattle battle = new PokemonBattle(new PlayerBattleActor(first), words.length > 2
                        ? new PlayerBattleActor(PLAYERS.get(words[2]))
                        : new PokemonBattleActor(new class_1309(UUID.randomUUID(), overworld,
                        first.method_23317() + 1, first.method_23318(), first.method_23321())));
                BATTLES.add(battle);
                battle.start();
                System.out.println("battle " + BATTLES.size());
            }
            case "showdown" -> BATTLES.get(Integer.parseInt(words[1]) - 1).getShowdownMessages().add(head[2]);
            case "end" -> BATTLES.get(Integer.parseInt(words[1]) - 1).end();
            case "tick" -> {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    // Ticks run back to back at once, not on the game's schedule of twenty per
                    // second.
                    server.tick();
                }
                PLAYERS.forEach((name, player) -> {
                    var seen = OSWeatherApi.visibleOverride(player.method_5667(), overworld.method_8510());
                    System.out.println("tick " + overworld.method_8510() + ": " + name + " sees "
                            + (seen == null ? "none" : seen.preset()));
                });
            }
            case "screen" -> {
                if (!words[1].equals(clientName)) {
                    // A real client connects once per session; here the one client rejoins as
                    // whichever player opens the screen.
                    ClientPlayNetworking.connect(server, PLAYERS.get(words[1]));
                    clientName = words[1];
                }
                // Mod Menu hands the current screen in as parent; this host has no screen behind
                // it, so it passes null.
                screen = (ClothConfigScreen) ((ModMenuApi) entrypoints("modmenu").getFirst())
                        .getModConfigScreenFactory().create(null);
                System.out.println(lang.get(screen.method_25440().key()));
                screen.getCategories().forEach(category -> category.getEntries().forEach(entry -> {
                    String key = entry.getFieldName().key();
                    System.out.println("  " + lang.get(key) + (entry.getValue() == null ? "" : " [" + key.substring(
                            key.lastIndexOf('.') + 1) + "] = " + entry.getValue() + (entry.isEditable() ? " (editable)" : " (read-only)")));
                }));
            }
            case "save" -> {
                for (String change : List.of(words).subList(1, words.length)) {
                    String[] pair = change.split("=", 2);
                    boolean changed = switch (screen.entry("osweather_cobblemon.config." + pair[0])) {
                        case BooleanListEntry toggle when pair[1].matches("true|false") ->
                                toggle.setValue(Boolean.parseBoolean(pair[1]));
                        case IntegerSliderEntry slider -> slider.setValue(Integer.parseInt(pair[1]));
                        case null, default -> throw new IllegalArgumentException(change);
                    };
                    System.out.print(changed ? "" : pair[0] + " is read-only\n");
                }
                screen.saveAll();
                System.out.println("saved");
            }
            default -> throw new IllegalArgumentException(words[0]);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T json(String resource, Class<?> type) throws java.io.IOException {
        try (var reader = new InputStreamReader(ExampleHost.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return (T) new Gson().fromJson(reader, type);
        }
    }

    private static List<Object> entrypoints(String kind) throws ReflectiveOperationException {
        List<Object> instances = new ArrayList<>();
        for (JsonElement className : entrypoints.getAsJsonArray(kind)) {
            instances.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
        }
        return instances;
    }
}
