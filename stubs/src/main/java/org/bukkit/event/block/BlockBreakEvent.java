/* Stand-in for the Bukkit API: a player breaks a block; unless cancelled it turns to air. */
package org.bukkit.event.block;

import org.bukkit.event.Cancellable;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockBreakEvent extends Cancellable {
    private final Block block;
    private final Player player;

    public BlockBreakEvent(Block block, Player player) {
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
