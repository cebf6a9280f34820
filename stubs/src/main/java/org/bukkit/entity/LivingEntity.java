// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit.entity;

public class LivingEntity extends Entity {
    private final Player killer;

    public LivingEntity(EntityType type, Player killer) {
        super(type);
        this.killer = killer;
    }

    public Player getKiller() {
        return killer;
    }
}
