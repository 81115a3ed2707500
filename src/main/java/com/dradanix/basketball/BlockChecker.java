package com.dradanix.basketball;

import org.bukkit.Location;

public class BlockChecker {
    private boolean conflict;


    /**
     * Tests whether loc lies in the court volume around center: open bounds, so X within ±15 and Z
     * within ±8 for rotation 1, swapped otherwise. Y must be from center's Y up to below Y+6,
     * matching the six layers CourtBuilder fills.
     */
    public boolean isConflict(Location loc, Location center, int rotation) {
        // Rotation 1: court runs along the X axis, otherwise along the Z axis
        if (rotation == 1) {
            if (loc.getX()>center.getX()-16 && loc.getX()<center.getX()+16) {
                if (loc.getZ()>center.getZ()-9 && loc.getZ()<center.getZ()+9) {
                    if (loc.getY()>center.getY()-1 && loc.getY()<center.getY()+6) {
                        // World compared by reference, so only the same World instance counts as a
                        // conflict.
                        if (loc.getWorld()==center.getWorld()) {
                            conflict = true;
                        } else {conflict = false;}
                    } else {conflict = false;}
                } else {conflict = false;}
            } else {conflict = false;}
        } else {
            if (loc.getX()>center.getX()-9 && loc.getX()<center.getX()+9) {
                if (loc.getZ()>center.getZ()-16 && loc.getZ()<center.getZ()+16) {
                    if (loc.getY()>center.getY()-1 && loc.getY()<center.getY()+6) {
                        if (loc.getWorld()==center.getWorld()) {
                            conflict = true;
                        } else {conflict = false;}
                    } else {conflict = false;}
                } else {conflict = false;}
            } else {conflict = false;}

        }
        // The field is overwritten on every path, so it holds only the result of the last call.
        return conflict;
    }
}
