// Stand-in of the Bukkit API (not the real one): only what the plug-in and the stand-in console use.
package org.bukkit;

public enum ChatColor {
    DARK_PURPLE('5'), GOLD('6');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
