/*
 * Keeps each logged-in player's mobcoin balance in an in-memory map loaded from balances.yml on
 * login, written back on logout and save, and handed to an AutoSave timer task. A player's
 * creature kill adds a random amount from that mob's configured range, after a cancellable
 * MobcoinsObtainEvent. Lookups by name go through a lowercase name-to-UUID index kept in the same
 * YAML, and sender-driven edits fire MobcoinsCommandEditEvent first. ensureCreated must run before
 * any handler, since it loads balancesData and the mob ranges.
 */
package me.alvirex.plugins.events.listeners;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import me.alvirex.plugins.Main;
import me.alvirex.plugins.Utils.AutoSave;
import me.alvirex.plugins.events.MobcoinsCommandEditEvent;
import me.alvirex.plugins.events.MobcoinsObtainEvent;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class MainListener implements Listener {

    private final Main plugin;

    /**
     * Mob id from gathering.yml mapped to an inclusive {min, max} coin range.
     */
    private Map<String, int[]>  mobValues;
    Random rnd;
    Timer autoSaver;
    /**
     * UUID string to live balance, holding only players who logged in and have not yet quit.
     */
    private Map<String, Integer> balances;
    private File balancesFile;
    private YamlConfiguration balancesData;
    /**
     * The text "none" turns off the kill message.
     */
    public static String mobcoinsObtainedMessage;
    /**
     * When false, kills give no coins at all.
     */
    public static boolean canObtain;

    public MainListener(Main plugin) {
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
        this.plugin = plugin;
        this.mobValues = new HashMap<>();
        this.balances = new HashMap<>();
        this.rnd = new Random();
        // Runs last because it fills mobValues and passes the balances map to the auto-save task,
        // so both maps must exist first.
        ensureCreated();
    }

    @EventHandler
    public void LoginEvent(PlayerLoginEvent event) throws IOException {
        String uuidAsString = event.getPlayer().getUniqueId().toString();
        int coinCount = 0;
        // A first-time player has no stored entry and starts at 0.
        if (balancesData.contains("balances." + uuidAsString)){
            coinCount = balancesData.getInt("balances." + uuidAsString);
        }
        balances.put(uuidAsString, coinCount);
        // Indexes the lowercase name so getBalance and setBalance can find this UUID later, even
        // while the player is offline.
        balancesData.set("names." + event.getPlayer().getName().toLowerCase(), uuidAsString);
        balancesData.save(balancesFile);
    }

    @EventHandler
    public void LogoutEvent(PlayerQuitEvent event) throws IOException {
        String uuidAsString = event.getPlayer().getUniqueId().toString();
        // Copies the live balance into the YAML before dropping it, so later lookups fall back to
        // the stored value.
        balancesData.set("balances." + uuidAsString, balances.get(uuidAsString));
        balances.remove(uuidAsString);
        balancesData.save(balancesFile);
    }

    @EventHandler
    public void KillListener(EntityDeathEvent event){
        try {
            if(event.getEntity() != null && (event.getEntity() instanceof Creature) && canObtain){
                Entity ent = event.getEntity();
                Player killer = event.getEntity().getKiller();
                String uuid = killer.getUniqueId().toString();
                int[] range = {0, 0};

                if(mobValues.containsKey(ent.getType().name().toLowerCase())){
                    range = mobValues.get(ent.getType().name().toLowerCase());
                }

                // A null killer fails on getUniqueId above and a killer with no map entry fails
                // unboxing here; the catch below swallows both.
                int oldBalance = balances.get(uuid);
                // Inclusive draw: for {2, 5}, nextInt(4) gives 0 to 3, plus 2 gives 2 to 5; an
                // unlisted mob keeps {0, 0} and always gets 0.
                int mobcoinsObtained = rnd.nextInt(range[1]-range[0]+1)+range[0];

                // Skipped when the message is "none" or the mob has no range; the text shows the
                // new balance even if a listener then cancels the event.
                if (!mobcoinsObtainedMessage.equals("none") && !(range[0] == range[1] && range[0] == 0)) {
                    killer.sendMessage(mobcoinsObtainedMessage
                            .replaceAll("\\[oldbalance]", oldBalance + "")
                            .replaceAll("\\[obtainedcoins]", mobcoinsObtained + "")
                            .replaceAll("\\[player]", killer.getName())
                            .replaceAll("\\[mob]", ent.getType().name().toLowerCase())
                            .replaceAll("\\[newbalance]", (oldBalance + mobcoinsObtained) + ""));
                }

                // Zero-coin kills fire no event, and a cancelled event leaves the balance
                // unchanged.
                if(mobcoinsObtained > 0) {
                    MobcoinsObtainEvent mobcoinsObtainEvent = new MobcoinsObtainEvent(event, mobcoinsObtained, oldBalance, range);
                    Bukkit.getServer().getPluginManager().callEvent(mobcoinsObtainEvent);
                    if (!mobcoinsObtainEvent.isCancelled())balances.put(uuid, oldBalance + mobcoinsObtained);
                }
            }
        } catch(Exception ignored) {
            // e.g. no player killer; such deaths give no coins
        }
    }

    /**
     * Returns -1 for a name never seen at login, the live value for an online player, and
     * otherwise the stored YAML value, which getInt reads as 0 when missing.
     */
    public int getBalance(String username) {
        username = username.toLowerCase();
        if (!balancesData.contains("names." + username)) return -1;
        String uuid = balancesData.getString("names." + username).trim();
        Integer balance = balances.get(uuid);
        if(balance == null){
            balance = balancesData.getInt("balances." + uuid);
        }
        return balance;
    }

    public boolean setBalance(String username, int value, CommandSender sender) {
        username = username.toLowerCase();
        if (!balancesData.contains("names." + username)) return false;
        String uuid = balancesData.getString("names." + username).trim();

        boolean perform = true;
        // A null sender skips the event, so such calls can't be vetoed. The change is new minus
        // old: old 10, value 25 gives 15.
        if(sender != null) {
            int oldBalance = getBalance(username);
            MobcoinsCommandEditEvent mobcoinsCommandEditEvent = new MobcoinsCommandEditEvent(value-oldBalance, oldBalance, uuid, username, sender);
            Bukkit.getServer().getPluginManager().callEvent(mobcoinsCommandEditEvent);
            perform = !mobcoinsCommandEditEvent.isCancelled();
        }

        if(perform){
            // The live map is touched only for players already in it, so offline players stay out
            // of it. The YAML is always updated but reaches disk only on a later save.
            if(balances.containsKey(uuid)){ balances.put(uuid, value); }
            balancesData.set("balances." + uuid, value);
            return true;
        }

        return false;
    }

    public boolean updateBalance(String username, int update, CommandSender sender){
        // An unknown name makes getBalance return -1, but setBalance then returns false before
        // using that sum.
        return setBalance(username, getBalance(username)+update, sender);
    }

    public void save(){
        // With nobody online nothing is written, including YAML edits made by setBalance for
        // offline players.
        if(plugin.getServer().getOnlinePlayers().size() > 0){
            for(Player p : plugin.getServer().getOnlinePlayers()) {
                balancesData.set("balances." + p.getUniqueId().toString(), balances.get(p.getUniqueId().toString()));
            }
            try {
                balancesData.save(balancesFile);
                System.out.println("Saved balances");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void ensureCreated(){
        // Data def
        File configurationFile = new File(plugin.getDataFolder(), "config.yml");
        // Copies the bundled default from the plugin jar only when the file is missing, so edits
        // survive restarts.
        if (!configurationFile.exists()) plugin.saveResource("config.yml", false);
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configurationFile);

        // Balances def
        balancesFile = new File(plugin.getDataFolder(), "balances.yml");
        if (!balancesFile.exists()) plugin.saveResource("balances.yml", false);
        balancesData = YamlConfiguration.loadConfiguration(balancesFile);

        // Mob values
        File mobValuesFile = new File(plugin.getDataFolder(), "gathering.yml");
        if (!mobValuesFile.exists()) plugin.saveResource("gathering.yml", false);
        YamlConfiguration mobValuesData = YamlConfiguration.loadConfiguration(mobValuesFile);

        loadMobValues(mobValuesData);

        // AutoSave
        autoSaver = new Timer("AutoSaver");
        long interval = config.getLong("AutoSaveTimer");
        // The Timer period is in milliseconds and the first run is immediate; a value of 0 or
        // less, or a missing key, disables auto-save, while the idle Timer still exists for
        // cancelAutoSave.
        if (interval > 0) autoSaver.schedule(new AutoSave(plugin, balances, balancesFile, balancesData), 0, interval);
    }

    public void reloadConfig(){
        // Data def
        File configurationFile = new File(plugin.getDataFolder(), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configurationFile);

        // Mob values
        File mobValuesFile = new File(plugin.getDataFolder(), "gathering.yml");
        YamlConfiguration mobValuesData = YamlConfiguration.loadConfiguration(mobValuesFile);

        // Cleared first so mobs removed from gathering.yml stop giving coins; balances.yml is not
        // reloaded here.
        mobValues.clear();
        loadMobValues(mobValuesData);

        // AutoSave
        autoSaver.cancel();
        autoSaver = new Timer("AutoSaver");
        long interval = config.getLong("AutoSaveTimer");
        if (interval > 0) autoSaver.schedule(new AutoSave(plugin, balances, balancesFile, balancesData), 0, interval);
    }

    public void cancelAutoSave(){
        autoSaver.cancel();
    }

    public void loadMobValues(YamlConfiguration mobValuesData){
        ConfigurationSection mobsSection = mobValuesData.getConfigurationSection("mobs");

        // Each value is "min-max" or a single number: "2-5" gives {2, 5} and "3" gives {3, 3}.
        // Keys are stored as written, while KillListener looks them up by the lowercase entity
        // type name.
        for(String mobId : mobsSection.getKeys(false)){
            String value = mobsSection.getString(mobId);
            int range[];
            if(value.contains("-")){
                String tempRange[] = value.split("-");
                range = new int[]{Integer.parseInt(tempRange[0]), Integer.parseInt(tempRange[1])};
            } else {
                int tempValue = Integer.parseInt(value);
                range = new int[]{tempValue, tempValue};
            }
            mobValues.put(mobId, range);
         }

    }


}
