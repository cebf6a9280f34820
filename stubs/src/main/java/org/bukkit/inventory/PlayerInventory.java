// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit.inventory;

/** 36 slots; the held slot is 0. */
public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(36, "inventory");
    }

    /** Adds a copy of each stack to a similar stack, else to the first empty slot. */
    public void addItem(ItemStack... added) {
        for (ItemStack item : added) {
            ItemStack similar = null;
            int empty = -1;
            for (int i = 0; i < getSize() && similar == null; i++) {
                ItemStack there = getItem(i);
                if (there != null && there.isSimilar(item)) similar = there;
                if (there == null && empty < 0) empty = i;
            }
            if (similar != null) {
                similar.setAmount(similar.getAmount() + item.getAmount());
            } else if (empty >= 0) {
                setItem(empty, item.clone());
            }
        }
    }

    public int getHeldItemSlot() {
        return 0;
    }
}
