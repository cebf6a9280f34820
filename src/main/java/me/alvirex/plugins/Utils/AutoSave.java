package me.alvirex.plugins.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TimerTask;

import me.alvirex.plugins.Main;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Autosaves all online players' balances as a listed task in a Timer
 */
public class AutoSave extends TimerTask {

    // Attributes to store important information
    private Main plugin;
    private Map<String, Integer> data;
    private File balancesFile;
    private FileConfiguration balancesData;

    // Constructor method
    public AutoSave(Main plugin, Map<String, Integer> data, File balancesFile,
                    FileConfiguration balancesData) {
        this.plugin = plugin;
        this.data = data;
        this.balancesFile = balancesFile;
        this.balancesData = balancesData;
    }

    // Autosaves the online players' balances at a timer
    @Override
    public void run() {
        if (plugin.getServer().getOnlinePlayers().size() > 0) {
            for (Player p :
                    plugin.getServer().getOnlinePlayers()) {
                balancesData.set("balances." + p.getUniqueId().toString(), data.get(p.getUniqueId().toString()));
            }
            try {
                balancesData.save(balancesFile);
                System.out.println("Saved balances");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
