// Stands in for DiscordSRV's API manager: objects subscribe to its events through @Subscribe methods.
package github.scarsz.discordsrv.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiManager {
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Object listener) {
        subscribers.add(listener);
    }

    public boolean unsubscribe(Object listener) {
        return subscribers.remove(listener);
    }

    /** Hands the event to each subscriber's {@link Subscribe} methods that take its type. */
    public <E> E callEvent(E event) {
        // Subscribers run in the order they subscribed, with no listener priority as in
        // DiscordSRV.
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (!method.isAnnotationPresent(Subscribe.class) || method.getParameterCount() != 1
                        || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(subscriber, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return event;
    }
}
