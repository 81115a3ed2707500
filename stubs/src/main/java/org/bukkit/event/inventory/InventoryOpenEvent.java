/* Stand-in for the Bukkit API: a player opens an inventory. */
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.entity.Player;

public class InventoryOpenEvent extends Cancellable {
    private final Player player;

    public InventoryOpenEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
