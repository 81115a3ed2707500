/* Stand-in for the Bukkit API: a player picks another held slot; unless cancelled it changes. */
package org.bukkit.event.player;

import org.bukkit.event.Cancellable;
import org.bukkit.entity.Player;

public class PlayerItemHeldEvent extends Cancellable {
    private final Player player;
    private final int newSlot;

    public PlayerItemHeldEvent(Player player, int newSlot) {
        this.player = player;
        this.newSlot = newSlot;
    }

    public Player getPlayer() {
        return player;
    }

    public int getNewSlot() {
        return newSlot;
    }
}
