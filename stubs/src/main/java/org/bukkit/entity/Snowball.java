/* Stand-in for the Bukkit API: a thrown snowball, with its thrower and velocity. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class Snowball extends Entity {
    private final Entity shooter;
    private Vector velocity;

    public Snowball(Location location, Entity shooter, Vector velocity) {
        super(location);
        this.shooter = shooter;
        this.velocity = velocity;
    }

    public Entity getShooter() {
        return shooter;
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }
}
