// Stand-in for the Bukkit API type org.bukkit.event.Cancellable.
package org.bukkit.event;

/** An event whose action is not carried out once cancelled. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
