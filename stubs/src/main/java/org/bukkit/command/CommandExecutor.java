// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
