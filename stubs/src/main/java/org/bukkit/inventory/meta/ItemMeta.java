// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private List<ItemFlag> flags = new ArrayList<>();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    /**
     * An empty lore list counts as lore in this stub, while Bukkit's hasLore is false for it.
     */
    public boolean hasLore() {
        return lore != null;
    }

    /** A copy, or null. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /**
     * The ignoreLevelRestriction argument is ignored, so any level is stored, and the result is
     * true only for an enchantment the meta did not have. Bukkit rejects levels outside the
     * enchantment's range unless restrictions are ignored, and it also returns true when an
     * existing level changes.
     */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return enchants.put(enchantment, level) == null;
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public boolean hasEnchant(Enchantment enchantment) {
        return enchants.containsKey(enchantment);
    }

    public int getEnchantLevel(Enchantment enchantment) {
        return enchants.getOrDefault(enchantment, 0);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            if (!flags.contains(flag)) flags.add(flag);
        }
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.setLore(lore);
        copy.enchants = new LinkedHashMap<>(enchants);
        copy.flags = new ArrayList<>(flags);
        return copy;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        Map<String, Object> levels = new LinkedHashMap<>();
        enchants.forEach((enchantment, level) -> levels.put(enchantment.name(), level));
        if (!levels.isEmpty()) map.put("enchants", levels);
        List<String> flagNames = new ArrayList<>();
        flags.forEach(flag -> flagNames.add(flag.name()));
        if (!flagNames.isEmpty()) map.put("flags", flagNames);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemMeta deserialize(Map<String, Object> map) {
        ItemMeta meta = new ItemMeta();
        meta.displayName = (String) map.get("display-name");
        meta.setLore((List<String>) map.get("lore"));
        Map<String, Integer> levels = (Map<String, Integer>) map.get("enchants");
        if (levels != null) levels.forEach((name, level) -> meta.enchants.put(Enchantment.valueOf(name), level));
        List<String> flagNames = (List<String>) map.get("flags");
        if (flagNames != null) flagNames.forEach(name -> meta.flags.add(ItemFlag.valueOf(name)));
        return meta;
    }

    @Override
    public String toString() {
        return (displayName == null ? "" : " \"" + displayName + "\"") + (lore == null ? "" : " " + lore)
                + (enchants.isEmpty() ? "" : " " + enchants);
    }
}
