// Stand-in for the Bukkit API type org.bukkit.event.Event.
package org.bukkit.event;

/** Something that happened, passed to the listeners registered for its type. */
public abstract class Event {
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    /** The listeners of this event type. */
    public abstract HandlerList getHandlers();

    public final boolean isAsynchronous() {
        return async;
    }

    /** Whether an action goes ahead: denied, by default, or allowed. */
    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
