/*
 * Passes the invasion and the ability a champion is about to use to Bukkit listeners. Any of them
 * may cancel it, and the firing code reads the flag before the ability takes effect.
 */
package org.renvaro.events.invasion;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionAbility;
import org.renvaro.constants.land.Invasion;

/**
 * Fired before a champion uses one of its abilities in an invasion; cancelling it keeps the
 * ability from being used.
 */
public class ChampionAbilityEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Invasion invasion;
    private final ChampionAbility ability;
    /**
     * Starts false; the value left after the last listener decides whether the ability is used.
     */
    private boolean cancelled;

    public ChampionAbilityEvent(Invasion invasion, ChampionAbility ability) {
        this.invasion = invasion;
        this.ability = ability;
    }

    /**
     * The static list Bukkit registers listeners of this event in; getHandlers returns the same
     * one.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
