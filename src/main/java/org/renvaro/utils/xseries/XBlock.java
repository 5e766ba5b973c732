package org.renvaro.utils.xseries;

import org.bukkit.Material;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Block material checks.
 */
public final class XBlock {
    private XBlock() {
    }

    /**
     * True for the three kinds of air: AIR, CAVE_AIR and VOID_AIR.
     */
    public static boolean isAir(@NonNull Material material) {
        // Compared by name, so a server whose Material has no CAVE_AIR or VOID_AIR still runs
        // this.
        switch (material.name()) {
            case "AIR":
            case "CAVE_AIR":
            case "VOID_AIR":
                return true;
            default:
                return false;
        }
    }
}
