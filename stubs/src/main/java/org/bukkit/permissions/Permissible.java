// Stand-in for the Bukkit API type org.bukkit.permissions.Permissible.
package org.bukkit.permissions;

/** Something that holds permissions: operator status and the permissions' defaults. */
public interface Permissible {
    boolean isOp();

    boolean hasPermission(String name);
}
