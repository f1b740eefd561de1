// Stand-in for OS Cobblemon Library's BattleInspector: a battle's actors and their players.
package com.calvotro.oscobblemon.battle;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public final class BattleInspector {
    private BattleInspector() {
    }

    public static Iterable<BattleActor> actors(PokemonBattle battle) {
        return battle.getActors();
    }

    public static Collection<UUID> playerIds(PokemonBattle battle) {
        List<UUID> ids = new ArrayList<>();
        for (BattleActor actor : battle.getActors()) {
            actor.getPlayerUUIDs().forEach(ids::add);
        }
        return ids;
    }
}
