/* Stand-in for the Bukkit API: an item's display name and lore. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta {
    private String displayName;
    private List<String> lore;

    public ItemMeta copy() {
        ItemMeta meta = new ItemMeta();
        meta.displayName = displayName;
        meta.setLore(lore);
        return meta;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    /** A copy, or null when the item has no lore. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<String>(lore);
    }

    public void setLore(List<String> lines) {
        lore = lines == null ? null : new ArrayList<String>(lines);
    }
}
