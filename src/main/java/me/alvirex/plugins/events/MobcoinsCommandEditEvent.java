/*
 * Balance-change event that setBalance fires when a command sender edits a player's coins;
 * listeners may cancel it.
 */
package me.alvirex.plugins.events;

import org.bukkit.command.CommandSender;

public class MobcoinsCommandEditEvent extends MobcoinsUpdateEvent {
    /**
     * Always non-null when fired from setBalance, which skips the event for a null sender.
     */
    private final CommandSender sender;

    public MobcoinsCommandEditEvent(int mobcoinsChangeValue, int oldMobcoinBalance, String updatedPlayerUuid, String updatedPlayerName, CommandSender sender) {
        super(mobcoinsChangeValue, oldMobcoinBalance, updatedPlayerUuid, updatedPlayerName);
        this.sender = sender;
    }

    public CommandSender getSender(){ return sender; }
}
