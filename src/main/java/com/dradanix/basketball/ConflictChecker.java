/*
 * True when two locations share a world and differ by under 16 blocks on X and Z and by under 10
 * on Y.
 */
package com.dradanix.basketball;

import org.bukkit.Location;

public class ConflictChecker {

    public boolean isConflict(Location loc, Location loc2) {
        if(Math.abs(loc.getX()-loc2.getX())<16 && Math.abs(loc.getZ()-loc2.getZ())<16 && Math.abs(loc.getY()-loc2.getY())<10) {
            if (loc.getWorld() == loc2.getWorld()) {
                return true;
            }
        }
        return false;
    }
}
