/* Stand-in for the Bukkit API: a player moves; unless cancelled the player goes to getTo. */
package org.bukkit.event.player;

import org.bukkit.event.Cancellable;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends Cancellable {
    private final Player player;
    private final Location to;

    public PlayerMoveEvent(Player player, Location to) {
        this.player = player;
        this.to = to;
    }

    public Player getPlayer() {
        return player;
    }

    public Location getTo() {
        return to;
    }
}
