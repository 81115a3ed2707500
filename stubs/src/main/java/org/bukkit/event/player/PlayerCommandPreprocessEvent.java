/* Stand-in for the Bukkit API: a player types a command; unless cancelled it runs. */
package org.bukkit.event.player;

import org.bukkit.event.Cancellable;
import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends Cancellable {
    private final Player player;
    private final String message;

    public PlayerCommandPreprocessEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }
}
