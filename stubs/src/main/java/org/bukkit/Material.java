/* Stand-in for the Bukkit API: the materials the plugin uses and the stand-in world is made of. */
package org.bukkit;

public enum Material {
    AIR, STONE, WOOL, FENCE, GLASS, HOPPER, SNOW_BALL;

    /** True for blocks that items rest on and snowballs hit. */
    public boolean isSolid() {
        return this != AIR && this != SNOW_BALL;
    }
}
