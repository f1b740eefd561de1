// Stand-in for Cobblemon's PlayerBattleActor: a player's side.
package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_3222;

public class PlayerBattleActor extends BattleActor implements EntityBackedBattleActor<class_3222> {
    private final class_3222 player;

    public PlayerBattleActor(class_3222 player) {
        this.player = player;
    }

    /**
     * Never null here; Cobblemon's lookup by UUID may give null.
     */
    @Override
    public class_3222 getEntity() {
        return player;
    }

    @Override
    public Iterable<UUID> getPlayerUUIDs() {
        return List.of(player.method_5667());
    }
}
