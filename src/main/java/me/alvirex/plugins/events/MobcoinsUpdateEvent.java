/*
 * Base cancellable Bukkit event for a mobcoin balance change, recording the change amount, the
 * balance before it, and the affected player's UUID and name. Firing code checks isCancelled after
 * callEvent and applies the change only when it is false.
 */
package me.alvirex.plugins.events;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MobcoinsUpdateEvent extends Event implements Cancellable {
    /**
     * This class and every subclass here return this same list, since none of them declares its
     * own.
     */
    private static final HandlerList handlers = new HandlerList();
    /**
     * New minus old balance, so negative for a decrease: setBalance from 10 to 4 gives -6.
     */
    private final int mobcoinsChangeValue;
    private final int oldMobcoinBalance;
    private final String updatedPlayerUuid;
    private final String updatedPlayerName;
    /**
     * Starts false; a listener sets it to veto the change.
     */
    private boolean cancelled;

    public MobcoinsUpdateEvent(int mobcoinsChangeValue, int oldMobcoinBalance, String updatedPlayerUuid, String updatedPlayerName){
        this.mobcoinsChangeValue = mobcoinsChangeValue;
        this.oldMobcoinBalance = oldMobcoinBalance;
        this.updatedPlayerUuid = updatedPlayerUuid;
        this.updatedPlayerName = updatedPlayerName;
    }

    public int getMobcoinsChangeValue(){
        return mobcoinsChangeValue;
    }

    public int getOldMobcoinBalance() {
        return oldMobcoinBalance;
    }

    public String getUpdatedPlayerUuid(){
        return updatedPlayerUuid;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    @Override
    public String toString() {
        return "MobcoinsUpdateEvent{" +
                "mobcoinsChangeValue=" + mobcoinsChangeValue +
                ", oldMobcoinBalance=" + oldMobcoinBalance +
                ", updatedPlayerUuid='" + updatedPlayerUuid + '\'' +
                ", updatedPlayerName='" + updatedPlayerName + '\'' +
                ", cancelled=" + cancelled +
                '}';
    }

    public String getUpdatedPlayerName() {
        return updatedPlayerName;
    }
}
