/*
 * Reads config.yml into static settings that MobcoinCommands, MobcoinShop and MainListener read at
 * run time, and executes the reloadmb command. The constructor registers this class as executor
 * and loads the file at once, so the shared lists are filled before any mobcoins subcommand can
 * read them. Positions in the enabled, permissions and messages lists are fixed by the add calls
 * here and must stay in step with the get(n) calls in MobcoinCommands. A reload clears and reloads
 * the shops, reloads the balance config, then rereads config.yml.
 */
package me.alvirex.plugins.commands;

import java.io.File;

import me.alvirex.plugins.Main;
import me.alvirex.plugins.events.listeners.MainListener;
import me.alvirex.plugins.objects.MobcoinShop;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Class to handle commands that affect the config.yml
 */
public class ConfigCommands implements CommandExecutor {

    // Attributes to store operational values
    private Main plugin;
    private MainListener coinData;
    private MobcoinCommands mobcoinCommands;
    private File configurationFile;
    private YamlConfiguration config;
    /**
     * Gate the reload and save forms of reloadmb; they are reread from the rldmbReload and
     * rldmbSave keys on each load.
     */
    private boolean enabledReload;
    private boolean enabledSave;

    // Constructor
    public ConfigCommands(Main plugin, MainListener coinData, MobcoinCommands mobcoinCommands) {
        this.plugin = plugin;
        this.coinData = coinData;
        this.mobcoinCommands = mobcoinCommands;
        plugin.getCommand("reloadmb").setExecutor(this);
        // Loads the config.yml
        loadFile();
    }

    // Method to load/reload the config.yml to the current configurations
    private void loadFile() {
        // The file lives in the plugin's data folder; if it is absent, the bundled config.yml is
        // copied there without overwriting, so the load below reads those defaults.
        configurationFile = new File(plugin.getDataFolder(), "config.yml");
        if(!configurationFile.exists()) {
            plugin.saveResource("config.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(configurationFile);

        MobcoinCommands.noteItemType = config.getString("noteItem");
        MobcoinShop.defaultShop = config.getString("defaultShop");
        enabledReload = config.getBoolean("rldmbReload");
        enabledSave = config.getBoolean("rldmbSave");
        MobcoinShop.canPurchase = config.getBoolean("purchasing");
        MainListener.canObtain = config.getBoolean("obtaining");


        // Clearing first keeps a reload from appending a second set; adding at indices 0 to 8 in
        // order on the emptied list is the same as appending, and each index is the one
        // MobcoinCommands asks for, e.g. enabled.get(7) gates bal with no player name.
        MobcoinCommands.enabled.clear();
        MobcoinCommands.enabled.add(0, config.getBoolean("getBalanceOfEveryone"));
        MobcoinCommands.enabled.add(1, config.getBoolean("setBalance"));
        MobcoinCommands.enabled.add(2, config.getBoolean("updateBalance"));
        MobcoinCommands.enabled.add(3, config.getBoolean("openShop"));
        MobcoinCommands.enabled.add(4, config.getBoolean("displayItem"));
        MobcoinCommands.enabled.add(5, config.getBoolean("removeItem"));
        MobcoinCommands.enabled.add(6, config.getBoolean("withdrawMobcoins"));
        MobcoinCommands.enabled.add(7, config.getBoolean("getYourBalance"));
        MobcoinCommands.enabled.add(8, config.getBoolean("createNewShops"));

        MobcoinCommands.permissions.clear();
        MobcoinCommands.permissions.add(0, config.getString("getBalancesOfEveryonePermission"));
        MobcoinCommands.permissions.add(1, config.getString("setBalancesPermisssion"));
        MobcoinCommands.permissions.add(2, config.getString("updateBalancesPermisssion"));
        MobcoinCommands.permissions.add(3, config.getString("openShopPermisssion"));
        MobcoinCommands.permissions.add(4, config.getString("displayItemPermisssion"));
        MobcoinCommands.permissions.add(5, config.getString("removeItemPermisssion"));
        MobcoinCommands.permissions.add(6, config.getString("withdrawMBPermission"));
        MobcoinCommands.permissions.add(7, config.getString("getYourBalancePermission"));
        MobcoinCommands.permissions.add(8, config.getString("createNewShopsPermission"));


        MobcoinShop.successMessage = colorize(config.getString("purchaseSuccess"));
        MobcoinShop.failureMessage = colorize(config.getString("purchaseFailure"));

        MainListener.mobcoinsObtainedMessage = colorize(config.getString("mobcoinsObtainedMessage"));


        // Messages use indices 0 to 9; after colorizing, a message equal to none is skipped by
        // MobcoinCommands, except the help text at index 9, which is sent as it is.
        MobcoinCommands.messages.clear();
        MobcoinCommands.messages.add(0, colorize(config.getString("permissionError")));
        MobcoinCommands.messages.add(1, colorize(config.getString("invalidUserError")));
        MobcoinCommands.messages.add(2, colorize(config.getString("displayItemMessage")));
        MobcoinCommands.messages.add(3, colorize(config.getString("removeItemMessage")));
        MobcoinCommands.messages.add(4, colorize(config.getString("balanceMessage")));
        MobcoinCommands.messages.add(5, colorize(config.getString("setBalMessage")));
        MobcoinCommands.messages.add(6, colorize(config.getString("updateBalMessage")));
        MobcoinCommands.messages.add(7, colorize(config.getString("withdrawMBMessage")));
        MobcoinCommands.messages.add(8, colorize(config.getString("createNewShopsMessage")));
        MobcoinCommands.messages.add(9, colorize(config.getString("helpMessage")));
    }

    // Method to translate colorcodes in the configuraton
    public String colorize(String text) {
        // Turns each & followed by a colour or format code into the section-sign form that chat
        // uses, e.g. &aHello becomes a green Hello.
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    // Command to handle which commands it will execute and where they will go
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only holders of mobcoins.admin can save or reload; this permission name is fixed here
        // rather than read from config.
        if (sender.hasPermission("mobcoins.admin")) {
            // Save is tried first and needs a first argument of save; with saving disabled that
            // argument matches neither branch, so nothing runs and nothing is sent.
            if (enabledSave && args.length > 0 && args[0].equalsIgnoreCase("save")) {
                coinData.save();
                sender.sendMessage("Saved balances.");
                return true;
            }
            if (enabledReload && args.length == 0 ) {
                // Shops are emptied before loadAllShops so the map holds only what is loaded now,
                // and loadFile runs last so the new defaultShop and purchasing values apply once
                // the shops are back.
                MobcoinShop.allShops.clear();
                MobcoinShop.loadAllShops();
                coinData.reloadConfig();
                loadFile();
                sender.sendMessage("Reloaded configurations.");
            }
        } else {
            sender.sendMessage("You do not have permission to execute this command.");
        }
        // Returning true in every path keeps Bukkit from printing the command's usage text.
        return true;
    }
}
