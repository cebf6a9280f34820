// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit.inventory;

public class Inventory {
    private final ItemStack[] items;
    private final String name;

    public Inventory(int size, String name) {
        items = new ItemStack[size];
        this.name = name;
    }

    public int getSize() {
        return items.length;
    }

    /** The title. */
    public String getName() {
        return name;
    }

    /** Stores the very stack; AIR empties the slot. */
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == org.bukkit.Material.AIR ? null : item;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    /** The title and the filled slots, one a line. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name);
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) text.append("\n  ").append(i).append(": ").append(items[i]);
        }
        return text.toString();
    }
}
