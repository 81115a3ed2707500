/*
 * Stand-in for the Bukkit API: one flat world, STONE below y 64 and AIR from 64 up. Only blocks
 * that differ from that are kept, and they can be saved to and loaded from a file.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    /** "x y z" to "TYPE:DATA" for every block that is not as the flat world made it. */
    private final Map<String, String> changed = new LinkedHashMap<String, String>();
    private final List<Entity> entities = new ArrayList<Entity>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The block's state as "TYPE:DATA". */
    public String getState(int x, int y, int z) {
        String state = changed.get(x + " " + y + " " + z);
        return state != null ? state : flat(y);
    }

    public void setState(int x, int y, int z, Material type, byte data) {
        String key = x + " " + y + " " + z;
        String state = type + ":" + data;
        if (state.equals(flat(y))) {
            changed.remove(key);
        } else {
            changed.put(key, state);
        }
    }

    /** What the flat world holds at height y. */
    private static String flat(int y) {
        return y < 64 ? "STONE:0" : "AIR:0";
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item drop = new Item(location, item);
        entities.add(drop);
        return drop;
    }

    public void save(File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        for (Map.Entry<String, String> block : changed.entrySet()) {
            lines.add(block.getKey() + " " + block.getValue());
        }
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] w = line.split(" ");
            changed.put(w[0] + " " + w[1] + " " + w[2], w[3]);
        }
    }

    @Override
    public String toString() {
        return "StandInWorld{id=" + name + "}";
    }
}
