// Stand-in for Cobblemon's battle start events: Pre before the battle runs, Post once it does.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public abstract class BattleStartedEvent {
    private final PokemonBattle battle;

    private BattleStartedEvent(PokemonBattle battle) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() {
        return battle;
    }

    public static final class Pre extends BattleStartedEvent {
        public Pre(PokemonBattle battle) {
            super(battle);
        }
    }

    public static final class Post extends BattleStartedEvent {
        public Post(PokemonBattle battle) {
            super(battle);
        }
    }
}
