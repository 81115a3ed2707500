/* Stand-in for the Bukkit API: objectives and the score rows they hold, keyed by entry name. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * registerNewObjective ignores its criteria argument in this stub, while Bukkit keeps it for
 * Objective.getCriteria.
 */
public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();

    public Objective registerNewObjective(String name, String criteria) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        Objective objective = new Objective(name);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective objective : objectives.values()) {
            // The first registered objective with this slot wins here, since the Objective stub
            // lets several share a slot; in Bukkit a slot holds only one objective.
            if (objective.getDisplaySlot() == slot) {
                return objective;
            }
        }
        return null;
    }

    /** A copy of the entries that have a score on any objective. */
    public Set<OfflinePlayer> getPlayers() {
        Set<String> names = new LinkedHashSet<String>();
        for (Objective objective : objectives.values()) {
            names.addAll(objective.scores.keySet());
        }
        Set<OfflinePlayer> players = new LinkedHashSet<OfflinePlayer>();
        for (String name : names) {
            players.add(Bukkit.getOfflinePlayer(name));
        }
        return players;
    }

    public void resetScores(OfflinePlayer player) {
        for (Objective objective : objectives.values()) {
            objective.scores.remove(player.getName());
        }
    }
}
