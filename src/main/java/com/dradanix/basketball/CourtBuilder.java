/*
 * Builds a court in the world block by block and records its two hopper goals. buildCourt walks a
 * 31 by 17 by 6 box from the given location. The floor layer is wool, with a data value chosen
 * from each block's distance to the centre, and a fence ring stands on the layer above. At each
 * short end it sets a fence post, a two-high glass panel and a hopper. Each hopper's location is
 * put into the Basketball instance's green or gold goal store under the court title, so a later
 * lookup by title finds both goals.
 */
package com.dradanix.basketball;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class CourtBuilder {
    /**
     * Holds the greenGoal and goldGoal stores that receive the hopper locations, so it must be set
     * before any build.
     */
    private Basketball bb;

    public CourtBuilder(Basketball bb) {
        this.bb = bb;
    }

    /**
     * Builds a 31 by 17 court, six layers high, from loc's block upward, centred on loc. rotation
     * 1 lays the long side along X, any other value along Z. Every block in the box is overwritten,
     * and the two hopper locations are stored under title.
     */
    public void buildCourt(Location loc, int rotation, String title) {
        // Block coordinates come from casting, which truncates toward zero, so an X of 3.5 gives 3
        // and -3.5 gives -3. All loops below are built around these integers.
        int posx = (int) loc.getX();
        int posy = (int) loc.getY();
        int posz = (int) loc.getZ();
        if (rotation == 1) {
            // i covers posx-15 to posx+15 (31 columns along X), j covers posz-8 to posz+8 (17
            // rows), and k covers posy to posy+5 (six layers), the same box CourtRemover clears
            // for rotation 1.
            for (int i = posx-15; i < posx+16;i++) {
                boolean greenHalf;
                // Columns with a smaller X than the centre belong to the green half, and the
                // centre column and every larger X go to gold. With posx 100, an i of 85 gives
                // green, and an i of 100 or 115 gives gold.
                if (posx - i > 0) {
                    greenHalf = true;
                } else {greenHalf = false;}
                // dx and dz are distances from the centre, so every rule below is symmetric across
                // both axes. dx reaches 15 at the short ends and dz reaches 8 along the long
                // sides.
                int dx = Math.abs(posx-i);
                for (int j = posz-8; j < posz+9;j++) {
                    int dz = Math.abs(posz-j);
                    for (int k = posy; k < posy+6;k++) {
                        Location loc2 = new Location(loc.getWorld(), i, k, j);
                        // On the floor layer each block is first turned into wool, and only then
                        // is its data value set, so the data applies to the wool block.
                        if (k == posy) {
                            Block b = loc2.getBlock();
                            b.setType(Material.WOOL);
                            // The chain gives data 0 to marked blocks and 15 to the rest, and
                            // every marked case uses 0, so branch order decides only which test
                            // matches first. For example, dx 12, dz 5 matches its pair and gets 0,
                            // while dx 12, dz 4 matches nothing and gets 15. This first test marks
                            // the outer border.
                            if (dx==15 || dz==8) {
                                b.setData((byte) 0);
                            } else if (dx>10 && dz==2) {
                                b.setData((byte) 0);
                            } else if (dx==10 && dz<3) {
                                b.setData((byte) 0);
                            } else if (dx==7 && dz<3) {
                                b.setData((byte) 0);
                            } else if (dx==8 && dz==3) {
                                b.setData((byte) 0);
                            } else if (dx==9 && dz==4) {
                                b.setData((byte) 0);
                            } else if (dx==10 && dz==4) {
                                b.setData((byte) 0);
                            } else if (dx==11 && dz==5) {
                                b.setData((byte) 0);
                            } else if (dx==12 && dz==5) {
                                b.setData((byte) 0);
                            } else if (dx==13 && dz==6) {
                                b.setData((byte) 0);
                            } else if (dx==14 && dz==6) {
                                b.setData((byte) 0);
                            } else if (dx==3 && dz<4) {
                                b.setData((byte) 0);
                            } else if (dx<4 && dz==3) {
                                b.setData((byte) 0);
                            } else if (dx==0) {
                                b.setData((byte) 0);
                            } else {
                                b.setData((byte) 15);
                            }

                        } else if (k == posy+1) {
                            // On layer posy+1 the full border gets fence and everything else
                            // becomes air, so anything already inside the box is cleared.
                            if (dx==15 || dz==8) {
                                Block b = loc2.getBlock();
                                b.setType(Material.FENCE);
                            } else {
                                Block b = loc2.getBlock();
                                b.setType(Material.AIR);
                            }
                        } else if (k == posy+2) {
                            // On layer posy+2 there is one fence block at each end's centre (dz
                            // 0), directly under the glass.
                            if (dx==15 && dz==0) {
                                Block b = loc2.getBlock();
                                b.setType(Material.FENCE);
                            } else {
                                Block b = loc2.getBlock();
                                b.setType(Material.AIR);
                            }
                        } else if (k == posy+3) {
                            // On layers posy+3 and posy+4, glass goes at dx 15 for dz under 2,
                            // which is three blocks wide from dz -1 to 1 and two layers high.
                            if (dx==15 && dz<2) {
                                Block b = loc2.getBlock();
                                b.setType(Material.GLASS);
                            } else if (dx==14 && dz==0) {
                                Block b = loc2.getBlock();
                                b.setType(Material.HOPPER);
                                // posx-14 lies on the green half and posx+14 on the gold half, so
                                // each store gets one put per build, keyed by title.
                                if (greenHalf) {
                                    bb.greenGoal.put(title, loc2);
                                } else {
                                    bb.goldGoal.put(title, loc2);
                                }
                            } else {
                                Block b = loc2.getBlock();
                                b.setType(Material.AIR);
                            }
                        } else if (k == posy+4) {
                            if (dx==15 && dz<2) {
                                Block b = loc2.getBlock();
                                b.setType(Material.GLASS);
                            } else {
                                Block b = loc2.getBlock();
                                b.setType(Material.AIR);
                            }
                        } else {
                            Block b = loc2.getBlock();
                            b.setType(Material.AIR);
                        }
                    }
                }
            }

        } else {
            // Same court turned 90 degrees: the loop runs along Z, and dz and dx swap roles, so
            // every rule mirrors the rotation 1 branch.
            for (int i2 = posz-15; i2 < posz+16;i2++) {
                // Here the smaller-Z side is green: with posz 100, an i2 of 90 is green, and 100
                // or above is gold.
                boolean greenHalf;
                if (posz - i2 > 0) {
                    greenHalf = true;
                } else {greenHalf = false;}
                int dz = Math.abs(posz-i2);
                // i2 spans 31 blocks of Z and j2 spans 17 of X, swapping the rotation 1 ranges.
                for (int j2 = posx-8; j2 < posx+9;j2++) {
                    int dx = Math.abs(posx-j2);
                    for (int k2 = posy; k2 < posy+6;k2++) {
                        // Location takes x, y, z in that order, so j2 goes in the X slot and i2 in
                        // the Z slot; swapping them would place blocks at transposed positions.
                        Location loc2 = new Location(loc.getWorld(), j2, k2, i2);
                        if (k2 == posy) {
                            Block b = loc2.getBlock();
                            b.setType(Material.WOOL);
                            if (dz==15 || dx==8) {
                                b.setData((byte) 0);
                            } else if (dz>10 && dx==2) {
                                b.setData((byte) 0);
                            } else if (dz==10 && dx<3) {
                                b.setData((byte) 0);
                            } else if (dz==7 && dx<3) {
                                b.setData((byte) 0);
                            } else if (dz==8 && dx==3) {
                                b.setData((byte) 0);
                            } else if (dz==9 && dx==4) {
                                b.setData((byte) 0);
                            } else if (dz==10 && dx==4) {
                                b.setData((byte) 0);
                            } else if (dz==11 && dx==5) {
                                b.setData((byte) 0);
                            } else if (dz==12 && dx==5) {
                                b.setData((byte) 0);
                            } else if (dz==13 && dx==6) {
                                b.setData((byte) 0);
                            } else if (dz==14 && dx==6) {
                                b.setData((byte) 0);
                            } else if (dz==3 && dx<4) {
                                b.setData((byte) 0);
                            } else if (dz<4 && dx==3) {
                                b.setData((byte) 0);
                            } else if (dz==0) {
                                b.setData((byte) 0);
                            } else {
                                b.setData((byte) 15);
                            }
                        } else if (k2 == posy+1) {
                            if (dz==15 || dx==8) {
                                Block b = loc2.getBlock();
                                b.setType(Material.FENCE);
                            } else {
                                Block b = loc2.getBlock();
                                b.setType(Material.AIR);
                            }
                        } else if (k2 == posy+2) {
                            if (dz==15 && dx==0) {
                                Block b = loc2.getBlock();
                                b.setType(Material.FENCE);
                            } else {
                                Block b = loc2.getBlock();
                                b.setType(Material.AIR);
                            }
                        } else if (k2 == posy+3) {
                            if (dz==15 && dx<2) {
                                Block b = loc2.getBlock();
                                b.setType(Material.GLASS);
                            } else if (dz==14 && dx==0) {
                                // The hoppers land on the centre X at posz-14 (green) and posz+14
                                // (gold).
                                Block b = loc2.getBlock();
                                b.setType(Material.HOPPER);
                                if (greenHalf) {
                                    bb.greenGoal.put(title, loc2);
                                } else {
                                    bb.goldGoal.put(title, loc2);
                                }
                            } else {
                                Block b = loc2.getBlock();
                                b.setType(Material.AIR);
                            }
                        } else if (k2 == posy+4) {
                            if (dz==15 && dx<2) {
                                Block b = loc2.getBlock();
                                b.setType(Material.GLASS);
                            } else {
                                Block b = loc2.getBlock();
                                b.setType(Material.AIR);
                            }
                        } else {
                            Block b = loc2.getBlock();
                            b.setType(Material.AIR);
                        }
                    }
                }
            }
        }
    }
}
