// Stand-in for the Bukkit API type org.bukkit.permissions.Permission.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named permission with its default and the child permissions it grants or denies. */
public class Permission {
    public static final PermissionDefault DEFAULT_PERMISSION = PermissionDefault.OP;

    private final String name;
    private final String description;
    private final PermissionDefault defaultValue;
    private final Map<String, Boolean> children;

    public Permission(String name, String description, PermissionDefault defaultValue) {
        this(name, description, defaultValue, new LinkedHashMap<>());
    }

    public Permission(String name, String description, PermissionDefault defaultValue, Map<String, Boolean> children) {
        this.name = name;
        this.description = description == null ? "" : description;
        this.defaultValue = defaultValue == null ? DEFAULT_PERMISSION : defaultValue;
        // Unlike Bukkit, whose constructor then recalculates each permissible subscribed to this
        // permission, the stub only stores the fields.
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public PermissionDefault getDefault() {
        return defaultValue;
    }

    public Map<String, Boolean> getChildren() {
        return children;
    }
}
