// Stand-in for Bukkit's SimplePluginManager.
package standin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.java.JavaPluginLoader;

/** The plug-ins, their listeners (in the event types' handler lists) and the permissions. */
final class StandinPluginManager implements PluginManager {
    private final StandinServer server;
    private final JavaPluginLoader loader;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();

    StandinPluginManager(StandinServer server) {
        this.server = server;
        this.loader = new JavaPluginLoader(server);
    }

    /** Creates the plug-in that the plugin.yml at the URL describes; its files are read beside that URL. */
    Plugin load(PluginDescriptionFile description, URL pluginYml, ClassLoader classLoader) throws InvalidPluginException {
        // Names are stored lowercased and looked up without regard to case, unlike Bukkit's
        // SimplePluginManager, whose lookup matches the name as declared, with spaces turned into
        // underscores.
        if (getPlugin(description.getName()) != null)
            throw new InvalidPluginException("Ambiguous plugin name `" + description.getName() + "'");
        Plugin plugin = loader.loadPlugin(description, new File(server.getDataRoot(), description.getName()), pluginYml, classLoader);
        synchronized (plugins) {
            plugins.put(description.getName().toLowerCase(Locale.ENGLISH), plugin);
        }
        plugin.getLogger().info("Loading " + description.getFullName());
        return plugin;
    }

    @Override
    public Plugin loadPlugin(File file) throws InvalidPluginException, InvalidDescriptionException {
        try {
            URL pluginYml = new URL("jar:" + file.toURI() + "!/plugin.yml");
            PluginDescriptionFile description;
            try (java.io.InputStream in = pluginYml.openStream()) {
                description = new PluginDescriptionFile(in);
            } catch (java.io.IOException ex) {
                throw new InvalidDescriptionException(ex, "Jar does not contain plugin.yml");
            }
            for (String depend : description.getDepend())
                if (getPlugin(depend) == null) throw new InvalidPluginException("Unknown dependency " + depend);
            ClassLoader classLoader = new URLClassLoader(new URL[]{file.toURI().toURL()}, StandinServer.class.getClassLoader());
            return load(description, pluginYml, classLoader);
        } catch (java.net.MalformedURLException ex) {
            throw new InvalidPluginException(ex);
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        synchronized (plugins) {
            return plugins.get(name.replace(' ', '_').toLowerCase(Locale.ENGLISH));
        }
    }

    @Override
    public Plugin[] getPlugins() {
        synchronized (plugins) {
            return plugins.values().toArray(new Plugin[0]);
        }
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return isPluginEnabled(getPlugin(name));
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugin.isEnabled();
    }

    /** Adds the plug-in's permissions and commands, then enables it. */
    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        // A permission that is already declared is skipped silently here, while CraftServer logs a
        // warning that the plug-in tried to register a permission that was already registered.
        for (Permission permission : plugin.getDescription().getPermissions())
            if (getPermission(permission.getName()) == null) addPermission(permission);
        server.registerCommands(plugin);
        // An error thrown by the loader is not caught here, unlike
        // SimplePluginManager.enablePlugin, which catches it and logs it as an error in the plugin
        // loader.
        loader.enablePlugin(plugin);
    }

    /** Disables the plug-in: onDisable, then its tasks, services and listeners go. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        // Unlike Bukkit's disablePlugin, the plug-in's messaging channels are not unregistered
        // here, and no step is wrapped in a catch that logs the error and goes on with the next
        // step.
        loader.disablePlugin(plugin);
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        HandlerList.unregisterAll(plugin);
    }

    /** Passes the event to each listener of its type by priority; what a listener throws is logged. */
    @Override
    public void callEvent(Event event) {
        // Bukkit's callEvent first throws IllegalStateException when an asynchronous event is
        // fired on the main thread or a synchronous one off it, and it holds the manager's lock
        // for synchronous events; this stub makes neither check and takes no lock.
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) continue;
            try {
                registration.callEvent(event);
            } catch (Throwable ex) {
                Throwable cause = ex instanceof EventException && ex.getCause() != null ? ex.getCause() : ex;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registration.getPlugin().getDescription().getFullName(), cause);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register " + listener + " while not enabled");
        Set<Method> methods = new LinkedHashSet<>();
        for (Method method : listener.getClass().getMethods()) methods.add(method);
        for (Method method : listener.getClass().getDeclaredMethods()) methods.add(method);
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                server.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            Class<? extends Event> eventClass = method.getParameterTypes()[0].asSubclass(Event.class);
            method.setAccessible(true);
            EventExecutor executor = (l, event) -> {
                if (!eventClass.isInstance(event)) return;
                try {
                    method.invoke(l, event);
                } catch (InvocationTargetException ex) {
                    throw new EventException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new EventException(ex);
                }
            };
            getEventListeners(eventClass).register(new RegisteredListener(listener, executor, handler.priority(), plugin, handler.ignoreCancelled()));
        }
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        if (!plugin.isEnabled()) throw new IllegalPluginAccessException("Plugin attempted to register " + event + " while not enabled");
        getEventListeners(event).register(new RegisteredListener(listener, executor, priority, plugin, ignoreCancelled));
    }

    /** The handler list of the event type, or of the nearest supertype that declares getHandlerList(). */
    private static HandlerList getEventListeners(Class<? extends Event> type) {
        Class<?> clazz = type;
        while (true) {
            try {
                Method method = clazz.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException ex) {
                clazz = clazz.getSuperclass();
                if (clazz == null || clazz == Event.class || !Event.class.isAssignableFrom(clazz))
                    throw new IllegalPluginAccessException("Unable to find handler list for event " + type.getName() + ". Static getHandlerList method required!");
            } catch (ReflectiveOperationException ex) {
                throw new IllegalPluginAccessException(ex.toString());
            }
        }
    }

    @Override
    public Permission getPermission(String name) {
        synchronized (permissions) {
            return permissions.get(name.toLowerCase(Locale.ENGLISH));
        }
    }

    @Override
    public void addPermission(Permission perm) {
        synchronized (permissions) {
            String name = perm.getName().toLowerCase(Locale.ENGLISH);
            if (permissions.containsKey(name)) throw new IllegalArgumentException("The permission " + name + " is already defined!");
            permissions.put(name, perm);
        }
    }

    /**
     * Whether an operator (or not) holds the permission by default: the permissions whose default
     * grants them are held with their children (a child set to false is denied); any other
     * declared permission follows its default; an undeclared one is for operators.
     */
    boolean hasPermission(boolean op, String name) {
        Map<String, Boolean> granted = new HashMap<>();
        synchronized (permissions) {
            for (Permission permission : permissions.values())
                if (permission.getDefault().getValue(op)) grant(permission.getName().toLowerCase(Locale.ENGLISH), true, granted);
        }
        String key = name.toLowerCase(Locale.ENGLISH);
        Boolean value = granted.get(key);
        if (value != null) return value;
        Permission permission = getPermission(key);
        return (permission == null ? Permission.DEFAULT_PERMISSION : permission.getDefault()).getValue(op);
    }

    private void grant(String name, boolean value, Map<String, Boolean> granted) {
        if (granted.containsKey(name)) return;
        granted.put(name, value);
        Permission permission = permissions.get(name);
        if (permission == null) return;
        permission.getChildren().forEach((child, childValue) -> grant(child.toLowerCase(Locale.ENGLISH), childValue == value, granted));
    }
}
