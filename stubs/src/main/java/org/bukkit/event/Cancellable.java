/* Stand-in for the Bukkit API: an event whose default outcome a handler may stop. */
package org.bukkit.event;

public abstract class Cancellable extends Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
