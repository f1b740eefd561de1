// Stand-in for OS Cobblemon Library's event hooks: subscriptions to Cobblemon's battle events.
package com.calvotro.oscobblemon.event;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleEndedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;

import java.util.function.Consumer;

public final class CobblemonEventHooks {
    private CobblemonEventHooks() {
    }

    public static void onBattleStartedPre(Consumer<BattleStartedEvent.Pre> listener) {
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(listener);
    }

    public static void onBattleStartedPost(Consumer<BattleStartedEvent.Post> listener) {
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(listener);
    }

    public static void onBattleEnded(Consumer<BattleEndedEvent> listener) {
        CobblemonEvents.BATTLE_ENDED.subscribe(listener);
    }
}
