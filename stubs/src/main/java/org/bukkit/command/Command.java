// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit.command;

public class Command {
}
