/* Stand-in for the Bukkit API: a player clicks in an inventory. */
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.entity.Player;

public class InventoryClickEvent extends Cancellable {
    private final Player whoClicked;

    public InventoryClickEvent(Player whoClicked) {
        this.whoClicked = whoClicked;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }
}
