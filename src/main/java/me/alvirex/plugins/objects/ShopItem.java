package me.alvirex.plugins.objects;

import java.util.List;

import org.bukkit.inventory.ItemStack;

/**
 * An item of a shop: what it shows, what it costs and the commands run when it is bought
 */
public class ShopItem {
    private final ItemStack displayItem;
    private final int price;
    private final List<String> commands;

    public ShopItem(ItemStack displayItem, int price, List<String> commands) {
        this.displayItem = displayItem;
        this.price = price;
        this.commands = commands;
    }

    public ItemStack getDisplayItem() {
        return displayItem;
    }

    public int getPrice() {
        return price;
    }

    public List<String> getCommands() {
        return commands;
    }
}
