// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit.command;

import org.bukkit.Bukkit;

/** The console, and the base of a player: an op has every permission, others the plugin.yml "default: true" ones. */
public class CommandSender {
    private final String name;
    private boolean op;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String permission) {
        return op || Bukkit.getServer().isDefaultPermission(permission);
    }

    /** Prints "[name] text". */
    public void sendMessage(String message) {
        Bukkit.getServer().print("[" + name + "] " + message);
    }
}
