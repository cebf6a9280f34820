// Stand-in of a Bukkit server (not the real one): the Server calls that the plug-in makes, and a console
// that loads the plug-in like a server does and takes the typed lines of README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender("console");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Player> online = new ConcurrentHashMap<>();

    /** A server whose plugins/ folder is under folder, printing to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        console.setOp(true);
        // A later Server silently replaces the earlier one here, which lets each test build its
        // own. Real Bukkit refuses to set the server a second time.
        Bukkit.server = this;
    }

    /** Reads plugin.yml from the loader, loads its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name, new PluginCommand());
        }
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((name, permission) -> {
            if (Boolean.TRUE.equals(permission.get("default"))) defaultPermissions.add(name);
        });
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
        print("[server] Enabled " + description.get("name") + " " + description.get("version"));
        return plugin;
    }

    public Collection<Player> getOnlinePlayers() {
        return online.values();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Inventory createInventory(Object owner, int size, String title) {
        // The owner is ignored in this stub. Real Bukkit keeps it as the inventory's holder.
        return new Inventory(size, title);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public boolean isDefaultPermission(String permission) {
        return defaultPermissions.contains(permission);
    }

    /** Prints a line, colour codes left out. */
    public void print(String line) {
        out.println(line.replaceAll("\u00a7.", ""));
    }

    /** Runs "label args" as the sender; a command that no plug-in owns is only printed. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            // A command that no plug-in owns is printed as "[sender ran] line". Real Bukkit
            // instead tells the sender that the command is unknown; both return false.
            print("[" + sender.getName() + " ran] " + commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Handles one typed line. */
    public void handle(String line) {
        String[] w = line.trim().split(" +");
        try {
            if (w[0].startsWith("/")) {
                dispatchCommand(console, line.trim().substring(1));
            } else if (w.length > 1 && w[1].startsWith("/")) {
                dispatchCommand(online(w[0]), line.trim().substring(w[0].length()).trim().substring(1));
            } else {
                handleAction(w);
            }
        } catch (RuntimeException e) {
            print("[server] " + e);
        }
    }

    private void handleAction(String[] w) {
        // The player that the line names; all lines but join and op need him online
        Player player = w.length < 2 || w[1].equals("-") ? null : players.computeIfAbsent(w[1].toLowerCase(), name -> new Player(w[1]));
        if (player != null && !w[0].equals("join") && !w[0].equals("op")) online(w[1]);
        switch (w[0]) {
            case "join":
                online.put(w[1].toLowerCase(), player);
                pluginManager.callEvent(new PlayerLoginEvent(player));
                break;
            case "quit":
                pluginManager.callEvent(new PlayerQuitEvent(player));
                online.remove(w[1].toLowerCase());
                break;
            case "op":
                player.setOp(true);
                break;
            case "kill":
                pluginManager.callEvent(new EntityDeathEvent(new Creature(EntityType.valueOf(w[2].toUpperCase()), player)));
                break;
            case "hold":
                player.getInventory().setItem(player.getInventory().getHeldItemSlot(),
                        new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                break;
            case "use":
                pluginManager.callEvent(new PlayerInteractEvent(player, w.length > 2 ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR,
                        player.getItemInHand(), w.length > 2 ? new Block(Material.valueOf(w[2].toUpperCase())) : null));
                break;
            case "click":
                Inventory top = player.getOpenInventory();
                int slot = Integer.parseInt(w[2]);
                ItemStack current = slot < top.getSize() ? top.getItem(slot) : player.getInventory().getItem(slot - top.getSize());
                InventoryClickEvent click = new InventoryClickEvent(player, top, slot, current);
                pluginManager.callEvent(click);
                // A click that nobody cancels takes the item out of the slot, onto the cursor.
                if (!click.isCancelled() && slot < top.getSize()) top.setItem(slot, null);
                break;
            case "inv":
                print("[inv] " + (player.getOpenInventory() == null ? "nothing open" : player.getOpenInventory()));
                print("[inv] " + player.getName() + "'s " + player.getInventory());
                break;
            case "":
                break;
            default:
                print("[server] Unknown line: " + String.join(" ", w));
        }
    }

    private Player online(String name) {
        Player player = online.get(name.toLowerCase());
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** java -jar stubs.jar PLUGIN.jar: loads the plug-in with its data under the current folder and reads lines until "stop", then disables it. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        JavaPlugin plugin = server.load(new URLClassLoader(new URL[]{new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            server.handle(line);
        }
        plugin.onDisable();
        System.exit(0);
    }
}
