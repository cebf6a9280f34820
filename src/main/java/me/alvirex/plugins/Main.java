package me.alvirex.plugins;

import me.alvirex.plugins.commands.ConfigCommands;
import me.alvirex.plugins.commands.MobcoinCommands;
import me.alvirex.plugins.events.listeners.MainListener;
import me.alvirex.plugins.objects.MobcoinShop;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Class in charge of onEnable
 */
public class Main extends JavaPlugin implements Listener {
    // The balances, whose autosave timer runs until the plugin is disabled
    private MainListener popularData;

    /**
     * Executes the plugin once the server has enabled the plugin
     */
    @Override
    public void onEnable() {
        try {
            // New popularData Instance
            popularData = new MainListener(this);
            // New mobcoinManager instance
            MobcoinCommands mobcoinCommand = new MobcoinCommands(this, popularData);
            // Sets up the shops and loads them
            MobcoinShop.coinData = popularData;
            MobcoinShop.plugin = this;
            MobcoinShop.loadAllShops();
            // New config commands listener instance
            new ConfigCommands(this, popularData, mobcoinCommand);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the autosave timer once the server has disabled the plugin
     */
    @Override
    public void onDisable() {
        popularData.cancelAutoSave();
    }
}
