/*
 * Connects battle start and end events to CobblemonBattlePort and feeds it weather tokens
 * confirmed in each battle's Showdown messages. At the pre-start hook it averages the positions of
 * the entity-backed actors into an anchor, samples ambient weather there, queues a matching
 * initial weather, and parks the anchor and player ids in PENDING_STARTS. The post-start hook
 * picks these up, reports the start and begins tracking the battle in BATTLES. pollWeatherMessages
 * must be called repeatedly to scan new messages and drop ended battles, and register must run
 * before any hook fires.
 */
package com.calvotro.osweathercobblemon.bridge;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.api.events.battles.BattleEndedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;
import com.calvotro.oscobblemon.battle.BattleInspector;
import com.calvotro.oscobblemon.battle.BattleWeatherInitializer;
import com.calvotro.oscobblemon.battle.InitialBattleWeather;
import com.calvotro.oscobblemon.event.CobblemonEventHooks;
import com.calvotro.osweathercobblemon.core.BattleLocation;
import com.calvotro.osweathercobblemon.core.BattleWeather;
import com.calvotro.osweathercobblemon.core.ShowdownWeatherMessageParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

public final class CobblemonBattleIntegration {
    private static final Logger LOGGER = Logger.getLogger("OSWeather x Cobblemon");
    /**
     * Battles reported as started, keyed by battle id. Each entry keeps its own read cursor into
     * the battle's message list and is removed when the end event fires or when polling sees the
     * battle has ended.
     */
    private static final Map<UUID, TrackedBattle> BATTLES = new HashMap<>();
    /**
     * Carries the pre-start anchor and participants to the post-start hook. Weak keys let an entry
     * go once its battle is no longer referenced elsewhere, even if the post hook never removes
     * it.
     */
    private static final Map<PokemonBattle, PendingStart> PENDING_STARTS = new WeakHashMap<>();
    private static boolean registered;

    private static final class TrackedBattle {
        final PokemonBattle battle;
        /**
         * Index of the next Showdown message to parse; every message below it has already been
         * forwarded.
         */
        int nextMessageIndex;

        TrackedBattle(PokemonBattle battle) {
            this.battle = battle;
        }
    }

    /**
     * Averaged battle position, whether every participant passed both head-position checks, and
     * the world's method_8510 value at the moment the anchor was computed.
     */
    private record Anchor(BattleLocation location, boolean outdoors, long gameTick) {
    }

    private record PendingStart(Anchor anchor, Set<UUID> participants) {
    }

    private CobblemonBattleIntegration() {
    }

    public static void register() {
        // A second call returns here, so each hook is added only once.
        if (registered) {
            return;
        }
        registered = true;
        CobblemonEventHooks.onBattleStartedPre(CobblemonBattleIntegration::onBattleStarting);
        CobblemonEventHooks.onBattleStartedPost(event -> onBattleStarted(event.getBattle()));
        CobblemonEventHooks.onBattleEnded(CobblemonBattleIntegration::onBattleEnded);
    }

    private static void onBattleStarting(BattleStartedEvent.Pre event) {
        if (!RuntimeServices.config().enabled()) {
            return;
        }
        PokemonBattle battle = event.getBattle();
        Anchor anchor = findAnchor(battle);
        if (anchor == null) {
            if (RuntimeServices.config().debugLogging()) {
                LOGGER.warning("Could not resolve a shared battle world and anchor for " + battle.getBattleId());
            }
            return;
        }

        // Player ids are copied now so the post-start hook reports the same participants that were
        // seen at pre-start.
        Set<UUID> participants = Set.copyOf(BattleInspector.playerIds(battle));
        // When outdoor exposure is not required, ambient weather is sampled even for an anchor
        // that failed the head-position checks.
        boolean exposedForAmbient = !RuntimeServices.config().requireOutdoorExposure() || anchor.outdoors();
        BattleWeather ambient = CobblemonBattlePort.sampleAmbient(anchor.location().dimensionId(),
                anchor.location().x(),
                anchor.location().y(),
                anchor.location().z(),
                exposedForAmbient,
                RuntimeServices.config().ambientAtStart(),
                anchor.gameTick());
        InitialBattleWeather initial = initialWeather(ambient);
        // A null initial weather (anything but rain, snow or sandstorm) skips queuing. The pending
        // start is still recorded below, so the post hook reuses this anchor.
        if (initial != null && !BattleWeatherInitializer.setInitialWeather(event, initial)) {
            LOGGER.warning("OS Cobblemon Library could not queue ambient weather for battle " + battle.getBattleId() + "; its Cobblemon 1.8.2 Showdown hook is unavailable.");
        }
        PENDING_STARTS.put(battle, new PendingStart(anchor, participants));
    }

    private static void onBattleStarted(PokemonBattle battle) {
        if (!RuntimeServices.config().enabled()) {
            return;
        }
        PendingStart pending = PENDING_STARTS.remove(battle);
        // No pending entry means the pre hook returned early, because the feature was disabled or
        // no anchor was found then, so the anchor and participants are worked out again here.
        Anchor anchor = pending == null ? findAnchor(battle) : pending.anchor();
        if (anchor == null) {
            if (RuntimeServices.config().debugLogging()) {
                LOGGER.warning("Could not resolve a shared battle world and anchor for " + battle.getBattleId());
            }
            return;
        }

        Set<UUID> participants = pending == null ? new HashSet<>(BattleInspector.playerIds(battle))
                : pending.participants();
        CobblemonBattlePort.battleStarted(battle.getBattleId(), anchor.location().dimensionId(), anchor.location().x(),
                anchor.location().y(), anchor.location().z(), participants, true, false, anchor.gameTick());
        // This is the only place BATTLES gains entries, so polling forwards tokens only for
        // battles that reached this call.
        BATTLES.put(battle.getBattleId(), new TrackedBattle(battle));
    }

    private static InitialBattleWeather initialWeather(BattleWeather ambient) {
        // Only rain, snow and sandstorm have an initial battle weather; every other sampled value
        // yields null.
        return switch (ambient) {
            case RAIN -> InitialBattleWeather.RAIN;
            case SNOW -> InitialBattleWeather.SNOW;
            case SANDSTORM -> InitialBattleWeather.SANDSTORM;
            default -> null;
        };
    }

    /**
     * Returns null when no actor is entity-backed by a class_1309, or when the entities'
     * method_37908 results are not the same object. Otherwise the anchor is the mean of their
     * coordinates: for example, two entities at x 10 and x 20 give x 15.
     */
    private static Anchor findAnchor(PokemonBattle battle) {
        List<class_1309> entities = new ArrayList<>();
        for (BattleActor actor : BattleInspector.actors(battle)) {
            if (actor instanceof EntityBackedBattleActor<?> entityBacked
                    && entityBacked.getEntity() instanceof class_1309 entity) {
                entities.add(entity);
            }
        }
        if (entities.isEmpty()) {
            return null;
        }
        class_1937 world = entities.getFirst().method_37908();
        String dimension = world.method_27983().method_29177().toString();
        double x = 0.0;
        double y = 0.0;
        double z = 0.0;
        // Starts true and is ANDed for each entity, so one participant failing either check at its
        // headPosition marks the whole anchor as not outdoors.
        boolean outdoors = true;
        for (class_1309 entity : entities) {
            class_1937 entityWorld = entity.method_37908();
            // Compared by reference against the first entity's world; any mismatch abandons the
            // anchor instead of averaging positions from different worlds.
            if (entityWorld != world) {
                return null;
            }
            x += entity.method_23317();
            y += entity.method_23318();
            z += entity.method_23321();
            class_2338 headPosition = entity.method_24515().method_10084();
            outdoors &= entityWorld.method_8311(headPosition) && entityWorld.method_8316(headPosition).method_15769();
        }
        double count = entities.size();
        return new Anchor(new BattleLocation(dimension, x / count, y / count, z / count), outdoors,
                world.method_8510());
    }

    /**
     * Runs even when the config is disabled, so battles that are already tracked are still removed
     * and reported as ended.
     */
    private static void onBattleEnded(BattleEndedEvent event) {
        UUID battleId = event.getBattle().getBattleId();
        BATTLES.remove(battleId);
        CobblemonBattlePort.battleEnded(battleId);
    }

    public static void pollWeatherMessages() {
        // Skips creating an iterator on ticks when nothing is tracked.
        if (BATTLES.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, TrackedBattle>> iterator = BATTLES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, TrackedBattle> entry = iterator.next();
            TrackedBattle tracked = entry.getValue();
            // Removal goes through the iterator because the map is being iterated at this point.
            if (tracked.battle.getEnded()) {
                CobblemonBattlePort.battleEnded(entry.getKey());
                iterator.remove();
                continue;
            }

            List<String> messages = tracked.battle.getShowdownMessages();
            // A cursor past the end means the message list got shorter, so scanning restarts from
            // 0. For example, a cursor of 5 with 3 messages rereads messages 0 to 2.
            if (tracked.nextMessageIndex > messages.size()) {
                tracked.nextMessageIndex = 0;
            }
            while (tracked.nextMessageIndex < messages.size()) {
                String response = messages.get(tracked.nextMessageIndex++);
                // Every token is forwarded, whether it is recognized or not. The debug line only
                // notes tokens that map to NONE without being a no-weather token.
                for (String token : ShowdownWeatherMessageParser.confirmedWeatherTokens(response)) {
                    CobblemonBattlePort.confirmedWeather(entry.getKey(), token);
                    if (RuntimeServices.config().debugLogging()
                            && BattleWeather.fromConfirmedToken(token) == BattleWeather.NONE
                            && !BattleWeather.isNoWeatherToken(token)) {
                        LOGGER.fine("Ignoring unsupported confirmed Showdown weather token '" + token + "'.");
                    }
                }
            }
        }
    }

    /**
     * Forgets tracked and pending battles without notifying CobblemonBattlePort.
     */
    public static void clear() {
        BATTLES.clear();
        PENDING_STARTS.clear();
    }
}
