/* Stand-in for the Bukkit API: a player starts or stops sneaking. */
package org.bukkit.event.player;

import org.bukkit.event.Cancellable;
import org.bukkit.entity.Player;

public class PlayerToggleSneakEvent extends Cancellable {
    private final Player player;
    private final boolean sneaking;

    public PlayerToggleSneakEvent(Player player, boolean sneaking) {
        this.player = player;
        this.sneaking = sneaking;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isSneaking() {
        return sneaking;
    }
}
