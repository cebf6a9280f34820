/*
 * Balance change tied to a Player object, filling the inherited UUID and name fields from that
 * player.
 */
package me.alvirex.plugins.events;

import org.bukkit.entity.Player;

public class MobcoinsPlayerUpdateEvent extends MobcoinsUpdateEvent{
    private final Player player;

    public MobcoinsPlayerUpdateEvent(int mobcoinsChangeValue, int oldMobcoinBalance, Player player) {
        // A null player throws here.
        super(mobcoinsChangeValue, oldMobcoinBalance, player.getUniqueId().toString(), player.getName());
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
