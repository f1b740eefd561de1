// Stand-in for Cobblemon's event hub: the battle events as small observables.
package com.cobblemon.mod.common.api.events;

import com.cobblemon.mod.common.api.events.battles.BattleEndedEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class CobblemonEvents {
    public static final Observable<BattleStartedEvent.Pre> BATTLE_STARTED_PRE = new Observable<>();
    public static final Observable<BattleStartedEvent.Post> BATTLE_STARTED_POST = new Observable<>();
    public static final Observable<BattleEndedEvent> BATTLE_ENDED = new Observable<>();

    private CobblemonEvents() {
    }

    public static final class Observable<T> {
        private final List<Consumer<T>> subscribers = new ArrayList<>();

        /**
         * Subscribers run in subscription order with no priority, and subscribing returns nothing
         * to unsubscribe with, unlike Cobblemon's observables.
         */
        public void subscribe(Consumer<T> subscriber) {
            subscribers.add(subscriber);
        }

        public void post(T event) {
            subscribers.forEach(subscriber -> subscriber.accept(event));
        }
    }
}
