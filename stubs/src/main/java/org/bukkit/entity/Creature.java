// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit.entity;

public class Creature extends LivingEntity {
    public Creature(EntityType type, Player killer) {
        super(type, killer);
    }
}
