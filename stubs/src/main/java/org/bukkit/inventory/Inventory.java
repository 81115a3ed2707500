/* Stand-in for the Bukkit API: a row of item slots, a hopper's or a player's. */
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private ItemStack[] contents;

    public Inventory(InventoryType type, int size) {
        this.type = type;
        this.contents = new ItemStack[size];
    }

    public InventoryType getType() {
        return type;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    /** The first empty slot, or -1 when the inventory is full. */
    public int firstEmpty() {
        return Arrays.asList(contents).indexOf(null);
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        contents = Arrays.copyOf(items, contents.length);
    }

    public void clear() {
        Arrays.fill(contents, null);
    }
}
