/* Stand-in for the Bukkit API: a snowball hit a block or an entity, at its last place in the air. */
package org.bukkit.event.entity;

import org.bukkit.event.Event;
import org.bukkit.entity.Snowball;

public class ProjectileHitEvent extends Event {
    private final Snowball entity;

    public ProjectileHitEvent(Snowball entity) {
        this.entity = entity;
    }

    public Snowball getEntity() {
        return entity;
    }
}
