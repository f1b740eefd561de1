// Stand-in for Cobblemon's PokemonBattle: its actors, the messages Showdown sent it, and its end.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleEndedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PokemonBattle {
    private final UUID battleId = UUID.randomUUID();
    private final List<BattleActor> actors;
    private final List<String> showdownMessages = new ArrayList<>();
    private boolean ended;

    public PokemonBattle(BattleActor... actors) {
        this.actors = List.of(actors);
    }

    public UUID getBattleId() {
        return battleId;
    }

    public Iterable<BattleActor> getActors() {
        return actors;
    }

    public boolean getEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public List<String> getShowdownMessages() {
        return showdownMessages;
    }

    /** Stand-in: the battle starts, posting the Pre and then the Post event. */
    public void start() {
        CobblemonEvents.BATTLE_STARTED_PRE.post(new BattleStartedEvent.Pre(this));
        CobblemonEvents.BATTLE_STARTED_POST.post(new BattleStartedEvent.Post(this));
    }

    /** Stand-in: the battle ends. */
    public void end() {
        ended = true;
        CobblemonEvents.BATTLE_ENDED.post(new BattleEndedEvent(this));
    }
}
