// Stand-in for the Bukkit API type org.bukkit.event.HandlerList.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

/** The listeners registered for one event type, in priority order. */
public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();

    private volatile RegisteredListener[] handlers = new RegisteredListener[0];

    public HandlerList() {
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /**
     * Registering the same listener twice lists it twice in this stub, whereas Bukkit's
     * HandlerList throws IllegalStateException.
     */
    public synchronized void register(RegisteredListener listener) {
        List<RegisteredListener> list = new ArrayList<>(List.of(handlers));
        int i = 0;
        while (i < list.size() && list.get(i).getPriority().ordinal() <= listener.getPriority().ordinal()) i++;
        list.add(i, listener);
        handlers = list.toArray(new RegisteredListener[0]);
    }

    public synchronized void unregister(Plugin plugin) {
        List<RegisteredListener> list = new ArrayList<>(List.of(handlers));
        list.removeIf(l -> l.getPlugin() == plugin);
        handlers = list.toArray(new RegisteredListener[0]);
    }

    public RegisteredListener[] getRegisteredListeners() {
        return handlers;
    }

    /** Removes a plug-in's listeners from every event type. */
    public static void unregisterAll(Plugin plugin) {
        synchronized (ALL) {
            for (HandlerList list : ALL) list.unregister(plugin);
        }
    }
}
