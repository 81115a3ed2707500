package com.dradanix.basketball;

import org.bukkit.Location;

public class BlockChecker {
    private boolean conflict;


    /**
     * Tests whether loc lies in the court volume centred on loc2: open bounds, so X within ±15 and
     * Z within ±8 for rotation 1, swapped otherwise. Y must be from loc2's Y up to below Y+6,
     * matching the six layers CourtBuilder fills.
     */
    public boolean isConflict(Location loc, Location loc2, int rotation) {
        // Rotation 1: court runs along the X axis, otherwise along the Z axis
        if (rotation == 1) {
            if (loc.getX()>loc2.getX()-16 && loc.getX()<loc2.getX()+16) {
                if (loc.getZ()>loc2.getZ()-9 && loc.getZ()<loc2.getZ()+9) {
                    if (loc.getY()>loc2.getY()-1 && loc.getY()<loc2.getY()+6) {
                        // World compared by reference, so only the same World instance counts as a
                        // conflict.
                        if (loc.getWorld()==loc2.getWorld()) {
                            conflict = true;
                        } else {conflict = false;}
                    } else {conflict = false;}
                } else {conflict = false;}
            } else {conflict = false;}
        } else {
            if (loc.getX()>loc2.getX()-9 && loc.getX()<loc2.getX()+9) {
                if (loc.getZ()>loc2.getZ()-16 && loc.getZ()<loc2.getZ()+16) {
                    if (loc.getY()>loc2.getY()-1 && loc.getY()<loc2.getY()+6) {
                        if (loc.getWorld()==loc2.getWorld()) {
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
