// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit;

public enum Material {
    AIR, DIRT, STONE, PAPER, DIAMOND, DIAMOND_SWORD, GOLD_INGOT, CHEST, TRAPPED_CHEST, ENDER_CHEST, STAINED_GLASS_PANE, WOOL;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
