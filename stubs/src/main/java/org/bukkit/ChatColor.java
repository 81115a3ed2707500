/* Stand-in for the Bukkit API: chat colours, whose toString is the colour code. */
package org.bukkit;

public enum ChatColor {
    GOLD('6'), WHITE('f'), DARK_RED('4'), GREEN('a'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("\u00a7.", "");
    }
}
