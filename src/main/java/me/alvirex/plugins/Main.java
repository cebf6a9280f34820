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
    private MainListener coinData;

    /**
     * Executes the plugin once the server has enabled the plugin
     */
    @Override
    public void onEnable() {
        try {
            // New coinData Instance
            coinData = new MainListener(this);
            // New mobcoinCommands instance
            MobcoinCommands mobcoinCommands = new MobcoinCommands(this, coinData);
            // Sets up the shops and loads them
            MobcoinShop.coinData = coinData;
            MobcoinShop.plugin = this;
            MobcoinShop.loadAllShops();
            // New config commands listener instance
            new ConfigCommands(this, coinData, mobcoinCommands);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the autosave timer once the server has disabled the plugin
     */
    @Override
    public void onDisable() {
        coinData.cancelAutoSave();
    }
}
