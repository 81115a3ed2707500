/* Stand-in for the Bukkit API: a snowball is thrown; unless cancelled it flies. */
package org.bukkit.event.entity;

import org.bukkit.event.Cancellable;
import org.bukkit.entity.Snowball;

public class ProjectileLaunchEvent extends Cancellable {
    private final Snowball entity;

    public ProjectileLaunchEvent(Snowball entity) {
        this.entity = entity;
    }

    public Snowball getEntity() {
        return entity;
    }
}
