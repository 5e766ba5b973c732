// Stand-in for the Bukkit API type org.bukkit.event.EventException.
package org.bukkit.event;

/** Wraps what a listener threw. */
public class EventException extends Exception {
    public EventException(Throwable cause) {
        super(cause);
    }
}
