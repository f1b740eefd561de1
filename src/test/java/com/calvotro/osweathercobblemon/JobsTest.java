/*
 * Runs the mod end to end through its entrypoints. A static block registers everything once. Then
 * start writes an optional settings file into a temporary folder for each test and fires the
 * server-started event. Helpers add players, open battles, advance ticks and read which overlay
 * each player sees. The server lives in a static field, and weather set through OSWeatherApi is
 * not reset between servers or tests, so each test calls start and sets the weather it relies on.
 * stop runs after every test, so the next one begins with no server and no connected client.
 */
package com.calvotro.osweathercobblemon;

import static org.junit.jupiter.api.Assertions.*;

import com.calvotro.osweather.api.OSWeatherApi;
import com.calvotro.osweathercobblemon.bridge.RuntimeServices;
import com.calvotro.osweathercobblemon.client.*;
import com.calvotro.osweathercobblemon.core.*;
import com.calvotro.osweathercobblemon.fabric.*;
import com.calvotro.osweathercobblemon.platform.*;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.actor.*;

import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** The jobs through the mod's entrypoints, run once as Fabric Loader runs them, then their rules. */
class JobsTest {
    private static final String OVERWORLD = "minecraft:overworld";
    /**
     * Static so the static helpers can reach it; start replaces it and stop sets it back to null.
     */
    private static MinecraftServer server;
    /**
     * A fresh folder for each test, so each start sees only the settings that test wrote.
     */
    @TempDir
    Path run;

    static {
        // Registration happens once for the class, as the loader does once per game, and the
        // listeners it adds then serve every server that start creates.
        new OSWeatherCobblemonFabric().onInitialize();
        new OSWeatherCobblemonFabricClient().onInitializeClient();
    }

    /**
     * The settings file's current place; the first test also writes the older flat path directly
     * under config.
     */
    private Path config() {
        return run.resolve("config/osweather-cobblemon/osweather-cobblemon.properties");
    }

    private void start(String... settings) throws IOException {
        // Stopping first fires the stopped event for any earlier server, so a test can restart
        // with new settings partway through.
        stop();
        Files.createDirectories(config().getParent());
        // With no settings, no file is written, leaving the server to create defaults or move an
        // older file.
        if (settings.length > 0) {
            Files.write(config(), List.of(settings));
        }
        server = new MinecraftServer(run);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    @AfterEach
    void stop() {
        // Disconnects even when there is no server, so a client left connected by one test does
        // not carry into the next.
        ClientPlayNetworking.disconnect();
        if (server != null) {
            ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        }
        server = null;
    }

    private static class_3222 player(double x, int permissionLevel, class_1937 world) {
        // Stands at (x, 64, 0). Adding the player to the server's player list is what lets
        // settings broadcasts and overlay passes reach them.
        class_3222 player = new class_3222(UUID.randomUUID(), world, x, 64, 0, permissionLevel);
        server.method_3760().method_14571().add(player);
        return player;
    }

    private static class_3222 player(double x) {
        // Level 0 is below OPERATOR_LEVEL 2, so this player gets read-only settings.
        return player(x, 0, server.method_30002());
    }

    /** Starts a player's battle against a wild Pokémon beside them. */
    private static PokemonBattle battle(class_3222 player) {
        // The wild Pokémon stands one block east, so a player at x=0 gives an anchor at x=0.5, the
        // average of the two entity-backed actors.
        PokemonBattle battle = new PokemonBattle(new PlayerBattleActor(player), new PokemonBattleActor(
                new class_1309(UUID.randomUUID(), player.method_37908(), player.method_23317() + 1, 64, 0)));
        battle.start();
        return battle;
    }

    private static String opening(class_3222 player) {
        // Gives "[]" when the battle opened without weather, or a list such as
        // "[|-weather|RainDance]" when it opened in one.
        return battle(player).getShowdownMessages().toString();
    }

    private static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    private static OSWeatherApi.VisualOverride overlay(UUID player) {
        // With no server this checks at tick 0, so after stop an overlay counts as gone only if it
        // was actually removed, not merely expired.
        return OSWeatherApi.visibleOverride(player, server == null ? 0 : server.method_30002().method_8510());
    }

    private static List<String> sees(class_1309... players) {
        return Arrays.stream(players).map(player -> overlay(player.method_5667()))
                .map(overlay -> overlay == null ? "none" : overlay.preset()).toList();
    }

    private static ClothConfigScreen screen() {
        // A null parent is enough here; saving goes through
        // FabricBattleWeatherConfigNetworking.sendUpdate, as it does from the Mod Menu entry.
        return (ClothConfigScreen) new OSWeatherCobblemonModMenu().getModConfigScreenFactory().create(null);
    }

    /** The status line's key, then whether each setting is editable. */
    private static String shown(ClothConfigScreen screen) {
        return screen.getCategories().getFirst().getEntries().stream()
                .map(entry -> entry.getValue() == null ? entry.getFieldName().key() : "" + entry.isEditable()).toList().toString();
    }

    @SuppressWarnings("unchecked")
    private static boolean click(ClothConfigScreen screen, String key, Object value) {
        // Returns whether the entry took the value; a read-only screen refuses it.
        return ((AbstractConfigListEntry<Object>) screen.entry("osweather_cobblemon.config." + key)).setValue(value);
    }

    @Test
    void serverStartWritesReadsAndMovesTheSettingsFile() throws IOException {
        start();
        // With no file present, the server writes the defaults, including a radius of 32.
        assertTrue(Files.readString(config()).contains("spectator_radius_blocks=32"));
        // 500 is above the allowed range, so the expected config holds 128 in that place.
        start("nearby_spectators=false", "debug_logging=yes", "spectator_radius_blocks=500");
        assertEquals(new BattleWeatherConfig(true, true, true, false, 128, true, false), RuntimeServices.config());

        Path legacy = run.resolve("config/osweather-cobblemon.properties");
        // Only the older file is left, so the next start moves it to the new place.
        Files.delete(config());
        Files.writeString(legacy, "spectator_radius_blocks=7");
        start();
        assertFalse(Files.exists(legacy));
        // With both files present the new one wins: the 7 moved earlier beats the 9 written now,
        // and the older file is left alone.
        Files.writeString(legacy, "spectator_radius_blocks=9");
        start();
        assertEquals(7, RuntimeServices.config().spectatorRadiusBlocks());
        assertTrue(Files.exists(legacy));
    }

    @Test
    void battlesOpenInTheAmbientWeatherOnlyOutdoorsInTheOverworld() throws IOException {
        start();
        class_3222 ash = player(0);
        // Thunder opens as RainDance because the gateway treats it as rain. Map.of order does not
        // matter, since each case sets the weather first.
        Map.of("thunder", "RainDance", "snow", "Snow", "sandstorm", "Sandstorm").forEach(
                (ambient, showdown) -> {
                    OSWeatherApi.setWeather(OVERWORLD, ambient);
                    assertEquals("[|-weather|" + showdown + "]", opening(ash));
                });
        OSWeatherApi.setWeather("minecraft:the_nether", "rain");
        // Rain set in the nether still gives a nether battle no opening weather.
        assertEquals("[]", opening(player(0, 0, new class_3218(class_2960.method_60655("minecraft", "the_nether")))));
        OSWeatherApi.setWeather(OVERWORLD, "rain");
        // Water at y=65 is at the head height of a player standing at y=64, which counts as not
        // outdoors.
        server.method_30002().setBlock(new class_2338(50, 65, 0), class_1937.Block.WATER);
        assertEquals("[]", opening(player(50)), "head under water");

        // Each round starts a new server, so the roof at y=90 is placed again, while the rain set
        // above carries over. Only turning require_outdoor_exposure off lets the roofed player at
        // x=0 open in rain, and the empty setting shows that the roof check is on by default.
        for (String setting : List.of("", "ambient_at_start=false", "enabled=false", "require_outdoor_exposure=false")) {
            start(setting);
            server.method_30002().setBlock(new class_2338(0, 90, 0), class_1937.Block.SOLID);
            assertEquals(setting.startsWith("require") ? "[|-weather|RainDance]" : "[]", opening(player(0)), setting);
        }
    }

    @Test
    void participantsAndNearbySpectatorsSeeTheConfirmedWeather() throws IOException {
        start();
        OSWeatherApi.setWeather(OVERWORLD, "rain");
        class_3222 ash = player(0);
        class_3222 near = player(30);
        PokemonBattle battle = battle(ash);
        // The weather turns clear before misty's battle, so hers opens with none while ash's keeps
        // rain.
        OSWeatherApi.setWeather(OVERWORLD, "clear");
        class_3222 misty = player(2);
        battle(misty);
        tick(20);
        // After 20 ticks, ash's overlay shows the rain preset at priority 120 with expiry tick
        // 220, and its source names the battle.
        assertEquals(new OSWeatherApi.VisualOverride(ash.method_5667(), "rain", 120, 220,
                "osweather_cobblemon:battle:" + battle.getBattleId()), overlay(ash.method_5667()));
        // near at x=30 is 29.5 blocks from the anchor, inside the default 32; x=40 is 39.5 away,
        // outside it. misty is only 1.5 blocks away but sits in her own battle without weather,
        // and the end player is in another dimension, so both see none.
        assertEquals(List.of("rain", "none", "none", "none"), sees(near, player(40), misty,
                player(0, 0, new class_3218(class_2960.method_60655("minecraft", "the_end")))));

        // Each entry pairs a Showdown line with the preset expected after it. Trailing fields are
        // dropped, SunnyDay and none clear the overlay, and each new line replaces the previous
        // weather.
        for (String change : List.of("Sandstorm|[from] ability: Sand Stream=sandstorm", "SunnyDay=none", "Snow=snow",
                "none=none", "RainDance=rain")) {
            battle.getShowdownMessages().add("|-weather|" + change.split("=")[0]);
            tick(20);
            assertEquals(List.of(change.split("=")[1]), sees(ash), change);
        }
        // Twenty rounds of 20 ticks carry game time well past tick 220, so rain still showing
        // means overlays are pushed again before they lapse.
        for (int renewals = 0; renewals < 20; renewals++) {
            tick(20);
            assertEquals(List.of("rain", "rain"), sees(ash, near));
        }
    }

    @Test
    void endedBattlesAndServerStopReleaseTheirOverlays() throws IOException {
        start();
        OSWeatherApi.setWeather(OVERWORLD, "rain");
        // The players stand 500 blocks apart, so each is near only their own battle.
        class_3222[] players = {player(0), player(500), player(1000)};
        List<PokemonBattle> battles = Arrays.stream(players).map(JobsTest::battle).toList();
        tick(20);
        // The first battle ends through end() and loses its overlay at once. The second is only
        // flagged with setEnded(true), and it keeps its overlay until 20 more ticks pass.
        battles.get(0).end();
        battles.get(1).setEnded(true);
        assertEquals(List.of("none", "rain", "rain"), sees(players));
        tick(20);
        assertEquals(List.of("none", "none", "rain"), sees(players));
        // Stopping the server removes the last overlay and leaves the coordinator with no battles.
        stop();
        assertEquals(List.of("none", "none", "none"), sees(players));
        assertEquals(0, RuntimeServices.coordinator().activeBattleCount());
    }

    @Test
    void joiningPlayersGetTheSettingsAndOnlyOperatorsMayEdit() throws IOException {
        start();
        String status = "[osweather_cobblemon.config.status.";
        // Before connecting, the screen says not_connected and all seven settings are locked. An
        // operator's sync unlocks them, and a level-0 player's sync locks them again.
        assertEquals(status + "not_connected" + ", false".repeat(7) + "]", shown(screen()));
        ClientPlayNetworking.connect(server, player(0, 2, server.method_30002()));
        assertEquals(status + "operator" + ", true".repeat(7) + "]", shown(screen()));
        ClientPlayNetworking.connect(server, player(0));
        assertEquals(status + "read_only" + ", false".repeat(7) + "]", shown(screen()));
    }

    @Test
    void anOperatorsSaveIsWrittenAppliedAndSynced() throws IOException {
        // motd_weather is an unknown key, and the save must keep it, ahead of the radius line.
        start("spectator_radius_blocks=32", "motd_weather=kept");
        OSWeatherApi.setWeather(OVERWORLD, "rain");
        class_3222 ash = player(0);
        battle(ash);
        // The operator stands 49.5 blocks from ash's anchor, outside 32 but inside 64.
        class_3222 operator = player(50, 2, server.method_30002());
        ClientPlayNetworking.connect(server, operator);
        ClothConfigScreen screen = screen();
        assertTrue(click(screen, "spectator_radius_blocks", 64));
        // Saving sends the update over the client connection; the server applies it, writes it to
        // the file and resyncs it, as the next three checks show.
        screen.saveAll();
        tick(20);
        assertEquals(List.of("rain"), sees(operator));
        assertEquals(64, BattleWeatherConfigClientState.current().config().spectatorRadiusBlocks());
        assertTrue(Files.readString(config()).matches("(?s).*motd_weather=kept.*spectator_radius_blocks=64.*"));

        click(screen, "nearby_spectators", false);
        screen.saveAll();
        tick(20);
        // With nearby_spectators off, only participants keep overlays.
        assertEquals(List.of("none", "rain"), sees(operator, ash));
        click(screen, "visual_effects", false);
        screen.saveAll();
        // Turning visual_effects off removes ash's overlay without waiting for ticks.
        assertEquals(List.of("none"), sees(ash));
        click(screen, "enabled", false);
        screen.saveAll();
        // Disabling drops every battle at once, and the resync tells the client that enabled is
        // false.
        assertEquals(0, RuntimeServices.coordinator().activeBattleCount());
        assertFalse(BattleWeatherConfigClientState.current().config().enabled());
    }

    @Test
    void readOnlyScreensAndOtherPlayersUpdatesChangeNothing() throws IOException {
        start();
        ClientPlayNetworking.connect(server, player(0));
        List<BattleWeatherConfig> sent = new ArrayList<>();
        // A list stands in as the sender here, so anything the screen tries to send is caught.
        ClothConfigScreen screen = (ClothConfigScreen) OSWeatherCobblemonClothConfigScreen.create(null, sent::add);
        assertFalse(click(screen, "enabled", false));
        screen.saveAll();
        assertEquals(List.of(), sent);
        // This update skips the screen, and the server must refuse it because the sender is level
        // 0.
        ClientPlayNetworking.send(new BattleWeatherConfigUpdatePayload(
                new BattleWeatherConfig(false, false, false, false, 0, false, true)));
        assertEquals(BattleWeatherConfig.defaults(), RuntimeServices.config());
    }

    @Test
    void payloadCodecReadsBackWhatItWroteAndClampsTheRadius() {
        BattleWeatherConfig config = new BattleWeatherConfig(false, true, false, true, 77, false, true);
        class_9129 buffer = new class_9129(Unpooled.buffer());
        // Encode and decode share one buffer, and decoding consumes exactly what encoding wrote,
        // so the hand-written bytes below are read from their own start.
        BattleWeatherConfigUpdatePayload.CODEC.encode(buffer, new BattleWeatherConfigUpdatePayload(config));
        assertEquals(config, BattleWeatherConfigUpdatePayload.CODEC.decode(buffer).config());
        // A hand-written payload with 200 in the radius place, after four flags and before two
        // more. It decodes as 128, so network reads clamp just as file loading turned 500 into
        // 128.
        buffer.method_52964(true).method_52964(true).method_52964(true).method_52964(true).method_10804(200);
        buffer.method_52964(true).method_52964(false);
        assertEquals(128, BattleWeatherConfigUpdatePayload.CODEC.decode(buffer).config().spectatorRadiusBlocks());
    }

    @Test
    void coordinatorPrefersOwnBattleThenNearestThenLowerId() throws IOException {
        start();
        BattleWeatherCoordinator coordinator = RuntimeServices.coordinator();
        UUID fighter = UUID.randomUUID();
        // Battles 1, 2 and 3 at x -10, 10 and 30; the fighter is in battle 2.
        for (int id = 1; id <= 3; id++) {
            coordinator.onBattleStart(new UUID(0, id), new BattleLocation(OVERWORLD, id * 20 - 30, 64, 0),
                    id == 2 ? Set.of(fighter) : Set.of(), true, 0);
            // Every battle is confirmed as rain, so the checks below turn only on which battle
            // each viewer is matched to.
            coordinator.onConfirmedBattleWeather(new UUID(0, id), BattleWeather.RAIN);
        }
        // The fighter on battle 1's spot, a spectator halfway between 1 and 2, another nearer 3.
        List<UUID> players = List.of(fighter, UUID.randomUUID(), UUID.randomUUID());
        // The fighter is 0 blocks from battle 1 but gets battle 2, because their own battle comes
        // first. The viewer at x=0 is 10 blocks from both 1 and 2 and takes the lower id, 1. The
        // viewer at 25 is 5 from battle 3 and 15 from battle 2, so gets 3.
        coordinator.reconcile(List.of(new Viewer(fighter, OVERWORLD, -10, 64, 0),
                new Viewer(players.get(1), OVERWORLD, 0, 64, 0), new Viewer(players.get(2), OVERWORLD, 25, 64, 0)), 0);
        assertEquals(Stream.of(2, 1, 3).map(id -> "osweather_cobblemon:battle:" + new UUID(0, id)).toList(),
                players.stream().map(player -> overlay(player).source()).toList());
        // These new settings remove the fighter's overlay at once, with no reconcile in between.
        coordinator.updateSettings(32, true, false);
        assertNull(overlay(fighter));
    }

    @Test
    void showdownWeatherLinesGiveTheirIdsInAnyCase() {
        // The parser keeps each id's case and drops other lines and trailing fields, while mapping
        // to BattleWeather ignores case.
        assertEquals(List.of("RainDance", "Sandstorm", "none"), ShowdownWeatherMessageParser.confirmedWeatherTokens(
                "|move|p1a: Pelipper|Scald\n|-weather|RainDance|[upkeep]\n"
                        + "|-weather|Sandstorm|[from] ability: Sand Stream|[of] p2a: Tyranitar\n|-weather|none\n|turn|3"));
        Map.of("raindance", BattleWeather.RAIN, "PrimordialSea", BattleWeather.RAIN, "SNOW", BattleWeather.SNOW,
                "Hail", BattleWeather.SNOW, "Sandstorm", BattleWeather.SANDSTORM, "SunnyDay", BattleWeather.NONE)
                .forEach((token, weather) -> assertEquals(weather, BattleWeather.fromConfirmedToken(token), token));
        assertTrue(BattleWeather.isNoWeatherToken("None") && !BattleWeather.isNoWeatherToken("SunnyDay"));
    }
}
