/* Stand-in for the Bukkit API: an entity's hunger changes. */
package org.bukkit.event.entity;

import org.bukkit.event.Cancellable;
import org.bukkit.entity.Entity;

public class FoodLevelChangeEvent extends Cancellable {
    private final Entity entity;

    public FoodLevelChangeEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
