// Stand-in for Cobblemon's battle end event.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public class BattleEndedEvent {
    private final PokemonBattle battle;

    public BattleEndedEvent(PokemonBattle battle) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() {
        return battle;
    }
}
