// Stand-in for Cobblemon's BattleActor: one side's member of a battle.
package com.cobblemon.mod.common.api.battles.model.actor;

import java.util.List;
import java.util.UUID;

public abstract class BattleActor {
    public Iterable<UUID> getPlayerUUIDs() {
        return List.of();
    }
}
