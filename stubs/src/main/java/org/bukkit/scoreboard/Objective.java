/* Stand-in for the Bukkit API: one objective of a scoreboard, with its title and score rows. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
    final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
    private String displayName;
    private DisplaySlot slot;

    Objective(String name) {
        this.displayName = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String title) {
        displayName = title;
    }

    public DisplaySlot getDisplaySlot() {
        return slot;
    }

    public void setDisplaySlot(DisplaySlot displaySlot) {
        slot = displaySlot;
    }

    public Score getScore(OfflinePlayer player) {
        return new Score(this, player.getName());
    }
}
