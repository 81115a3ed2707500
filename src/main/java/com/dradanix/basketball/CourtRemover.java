package com.dradanix.basketball;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class CourtRemover {

        /**
         * Sets to air the same 31 by 17 by 6 box that buildCourt fills for the same loc and
         * rotation, floor included. rotation must match the value used to build, or a box turned
         * the other way is cleared.
         */
        public void removeCourt(Location loc, int rotation) {
            // Truncated like in CourtBuilder, so the same loc gives the same box.
            int posx = (int) loc.getX();
            int posy = (int) loc.getY();
            int posz = (int) loc.getZ();

            if (rotation == 1) {
                for(int i = posx-15; i < posx+16;i++) {
                    for(int j = posz-8; j < posz+9;j++) {
                        for(int k = posy; k < posy+6;k++) {
                            Location loc2 = new Location(loc.getWorld(), i, k, j);
                            Block b = loc2.getBlock();
                            b.setType(Material.AIR);
                        }
                    }
                }
            } else {
                for(int i2 = posz-15; i2 < posz+16;i2++) {
                    for(int j2 = posx-8; j2 < posx+9;j2++) {
                        for(int k2 = posy; k2 < posy+6;k2++) {
                            Location loc2 = new Location(loc.getWorld(), j2, k2, i2);
                            Block b = loc2.getBlock();
                            b.setType(Material.AIR);
                        }
                    }
                }
            }

        }

}
