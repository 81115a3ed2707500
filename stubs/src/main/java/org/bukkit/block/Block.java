/* Stand-in for the Bukkit API: one block of the world, read and written through the world. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return Material.valueOf(world.getState(x, y, z).split(":")[0]);
    }

    public byte getData() {
        return Byte.parseByte(world.getState(x, y, z).split(":")[1]);
    }

    /**
     * Only the stored state changes and no block physics run, unlike Bukkit, whose
     * setType(Material) applies physics.
     */
    public void setType(Material type) {
        world.setState(x, y, z, type, (byte) 0);
    }

    public void setData(byte data) {
        world.setState(x, y, z, getType(), data);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
