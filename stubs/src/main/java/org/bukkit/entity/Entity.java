/* Stand-in for the Bukkit API: anything in the world that has a place. */
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private Location location;
    private int ticksLived;

    public Entity(Location location) {
        this.location = location.clone();
    }

    /** A copy: changing it does not move the entity. */
    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public int getTicksLived() {
        return ticksLived;
    }

    public void setTicksLived(int ticks) {
        ticksLived = ticks;
    }

    /** Takes the entity out of its world. */
    public void remove() {
        location.getWorld().getEntities().remove(this);
    }
}
