/* Stand-in for the Bukkit API: a player places a block; unless cancelled it is set. */
package org.bukkit.event.block;

import org.bukkit.event.Cancellable;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends Cancellable {
    private final Block block;
    private final Player player;

    public BlockPlaceEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }
}
