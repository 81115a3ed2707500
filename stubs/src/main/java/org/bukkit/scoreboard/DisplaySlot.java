/* Stand-in for the Bukkit API: where an objective is shown. */
package org.bukkit.scoreboard;

public enum DisplaySlot {
    SIDEBAR
}
