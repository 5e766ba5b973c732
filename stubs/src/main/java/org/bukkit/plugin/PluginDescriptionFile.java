// Stand-in for the Bukkit API type org.bukkit.plugin.PluginDescriptionFile (a parsed plugin.yml).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

/** What a plugin.yml says: name, version, main class, dependencies, commands and permissions. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands;
    private final List<Permission> permissions = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Map<String, Object> map;
        try {
            map = new Yaml().load(stream);
        } catch (RuntimeException ex) {
            throw new InvalidDescriptionException(ex, "plugin.yml is not valid YAML");
        }
        if (map == null) throw new InvalidDescriptionException("plugin.yml is empty");
        name = required(map, "name");
        version = required(map, "version");
        main = required(map, "main");
        // Bukkit then turns spaces in the name into underscores; this stub keeps them.
        if (!name.matches("[A-Za-z0-9 _.-]+")) throw new InvalidDescriptionException("name '" + name + "' contains invalid characters.");
        depend = names(map.get("depend"));
        softDepend = names(map.get("softdepend"));
        Map<String, Map<String, Object>> cmds = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map)
            ((Map<String, Object>) map.get("commands")).forEach((command, properties) ->
                    cmds.put(command, properties instanceof Map ? (Map<String, Object>) properties : new LinkedHashMap<>()));
        commands = Collections.unmodifiableMap(cmds);
        PermissionDefault fallback = map.get("default-permission") == null ? Permission.DEFAULT_PERMISSION
                : PermissionDefault.getByName(map.get("default-permission").toString());
        // Bukkit parses permissions only when getPermissions is first called; here they are built
        // at once.
        if (map.get("permissions") instanceof Map)
            ((Map<String, Object>) map.get("permissions")).forEach((perm, properties) ->
                    permissions.add(permission(perm, properties instanceof Map ? (Map<String, Object>) properties : Map.of(), fallback)));
    }

    private static String required(Map<String, Object> map, String key) throws InvalidDescriptionException {
        Object value = map.get(key);
        if (value == null) throw new InvalidDescriptionException(key + " is not defined");
        return value.toString();
    }

    private static List<String> names(Object value) {
        List<String> names = new ArrayList<>();
        // A value that is not a list gives an empty list here, while Bukkit throws
        // InvalidDescriptionException for the wrong type.
        if (value instanceof List) for (Object o : (List<?>) value) names.add(o.toString().replace(' ', '_'));
        return names;
    }

    @SuppressWarnings("unchecked")
    private static Permission permission(String name, Map<String, Object> properties, PermissionDefault fallback) {
        Object def = properties.get("default");
        PermissionDefault value = def == null ? fallback : PermissionDefault.getByName(def.toString());
        Map<String, Boolean> children = new LinkedHashMap<>();
        Object kids = properties.get("children");
        if (kids instanceof Map) ((Map<String, Object>) kids).forEach((k, v) -> children.put(k, Boolean.TRUE.equals(v) || "true".equals(String.valueOf(v))));
        else if (kids instanceof List) for (Object k : (List<?>) kids) children.put(k.toString(), true);
        Object description = properties.get("description");
        // An unknown default falls back to the file's default here, while Bukkit rejects that
        // permission node as invalid.
        return new Permission(name, description == null ? null : description.toString(), value == null ? fallback : value, children);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** "Name vVersion". */
    public String getFullName() {
        return name + " v" + version;
    }

    public List<String> getDepend() {
        return depend;
    }

    public List<String> getSoftDepend() {
        return softDepend;
    }

    /** Each command with its properties (aliases, usage, permission, description). */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }
}
