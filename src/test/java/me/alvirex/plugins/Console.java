package me.alvirex.plugins;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import me.alvirex.plugins.objects.MobcoinShop;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The stand-in server with the plug-in's compiled classes and resources, in a folder, driven by typed lines
 */
class Console {
    final File dataFolder;
    final JavaPlugin plugin;
    private final Server server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    Console(File folder) throws Exception {
        // A server gives each load a fresh class loader; here the classes stay, so their shop list is emptied
        MobcoinShop.allShops.clear();
        server = new Server(folder, new PrintStream(output, true));
        plugin = server.load(Console.class.getClassLoader());
        dataFolder = new File(folder, "plugins/Mobcoins");
    }

    /** Types the lines and returns what they printed. */
    String type(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString();
    }

    YamlConfiguration yml(String name) {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, name));
    }

    /** Sets a value in one of the plug-in's files, as an admin editing it would. */
    void edit(String name, String path, Object value) throws IOException {
        YamlConfiguration file = yml(name);
        file.set(path, value);
        file.save(new File(dataFolder, name));
    }

    /** Admin puts MATERIAL in shop SHOP at index SLOT, and it gets PRICE after a reload. */
    void stock(String shop, int slot, String material, int price) throws IOException {
        type("join Admin", "op Admin", "hold Admin " + material, "Admin /mobcoins display " + slot + " " + shop);
        edit("shop.yml", shop + ".a" + slot + ".price", price);
        type("/reloadmb");
    }
}
