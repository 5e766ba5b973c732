// Stand-in for the Bukkit API type org.bukkit.permissions.PermissionDefault.
package org.bukkit.permissions;

import java.util.Locale;

/** Who holds a permission by default. */
public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    public boolean getValue(boolean op) {
        switch (this) {
            case TRUE: return true;
            case OP: return op;
            case NOT_OP: return !op;
            default: return false;
        }
    }

    /** The default named as in plugin.yml ("true", "false", "op", "not op", …), or null. */
    public static PermissionDefault getByName(String name) {
        switch (name.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z!]", "")) {
            case "true": return TRUE;
            case "false": return FALSE;
            case "op": case "isop": case "operator": case "isoperator": case "admin": case "isadmin": return OP;
            case "!op": case "notop": case "!operator": case "notoperator": case "!admin": case "notadmin": return NOT_OP;
            default: return null;
        }
    }
}
