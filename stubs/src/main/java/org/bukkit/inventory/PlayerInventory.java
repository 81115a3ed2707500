/* Stand-in for the Bukkit API: a player's 36 slots, four armour slots and the held slot. */
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    /** Boots, leggings, chestplate, helmet. */
    private ItemStack[] armor = new ItemStack[4];
    private int heldSlot;

    public PlayerInventory() {
        super(InventoryType.PLAYER, 36);
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        armor = Arrays.copyOf(items, 4);
    }

    public ItemStack getHelmet() {
        return armor[3];
    }

    public void setHelmet(ItemStack helmet) {
        armor[3] = helmet;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    /** Empties the slots and the armour. */
    @Override
    public void clear() {
        super.clear();
        Arrays.fill(armor, null);
    }
}
