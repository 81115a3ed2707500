/* Stand-in for the Bukkit API: a hopper takes an item lying on it; unless cancelled the item goes in. */
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.entity.Item;
import org.bukkit.inventory.Inventory;

public class InventoryPickupItemEvent extends Cancellable {
    private final Inventory inventory;
    private final Item item;

    public InventoryPickupItemEvent(Inventory inventory, Item item) {
        this.inventory = inventory;
        this.item = item;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Item getItem() {
        return item;
    }
}
