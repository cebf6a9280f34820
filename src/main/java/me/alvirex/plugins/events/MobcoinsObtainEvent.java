/*
 * Cancellable event for coins earned from a player's creature kill, carrying the original death
 * event and the mob's configured inclusive {min, max} range.
 */
package me.alvirex.plugins.events;

import org.bukkit.entity.Creature;
import org.bukkit.event.entity.EntityDeathEvent;

public class MobcoinsObtainEvent extends MobcoinsPlayerUpdateEvent {
    private final Creature creatureKilled;
    private final int[] mobcoinsObtainableRange;
    private final EntityDeathEvent entityDeathEvent;

    public MobcoinsObtainEvent(EntityDeathEvent entityDeathEvent, int mobcoinsObtained, int oldMobcoinBalance, int[] mobcoinsObtainableRange) {
        // The killer must be non-null, since the parent constructor reads its UUID and name.
        super(mobcoinsObtained, oldMobcoinBalance, entityDeathEvent.getEntity().getKiller());
        this.entityDeathEvent = entityDeathEvent;
        // The cast throws unless the dead entity is a Creature, which KillListener checks before
        // building this event.
        this.creatureKilled = (Creature)entityDeathEvent.getEntity();
        this.mobcoinsObtainableRange = mobcoinsObtainableRange;
    }

    public Creature getCreatureKilled() {
        return creatureKilled;
    }

    public int[] getMobcoinsObtainableRange() {
        return mobcoinsObtainableRange;
    }

    public EntityDeathEvent getEntityDeathEvent() {
        return entityDeathEvent;
    }
}
