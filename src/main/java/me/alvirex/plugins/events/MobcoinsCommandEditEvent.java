package me.alvirex.plugins.events;

import org.bukkit.command.CommandSender;

/**
 * Fired when a command sets a balance directly; the change value is the new balance minus the old,
 * so it can be negative.
 */
public class MobcoinsCommandEditEvent extends MobcoinsUpdateEvent {
    private final CommandSender sender;

    public MobcoinsCommandEditEvent(int mobcoinsObtained, int oldMobcoinBalance, String updatedPlayerUuid, String updatedPlayerName, CommandSender sender) {
        super(mobcoinsObtained, oldMobcoinBalance, updatedPlayerUuid, updatedPlayerName);
        this.sender = sender;
    }

    public CommandSender getSender(){ return sender; }
}
