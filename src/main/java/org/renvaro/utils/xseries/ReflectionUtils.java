package org.renvaro.utils.xseries;

import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Finds the server's internal classes by name, in the packages of the server version the
 * plug-in is built for.
 */
public final class ReflectionUtils {
    /**
     * The version part of the server's internal package names.
     */
    public static final String VERSION = "v1_16_R3";

    /**
     * The trailing dot lets a simple name be appended, e.g.
     * "net.minecraft.server.v1_16_R3.Entity".
     */
    private static final String
            NMS = "net.minecraft.server." + VERSION + '.',
            CRAFTBUKKIT = "org.bukkit.craftbukkit." + VERSION + '.';

    private ReflectionUtils() {
    }

    /**
     * A class of the server's internals, e.g. {@code "Entity"}; null (with the error printed) if
     * there is none.
     */
    public static @Nullable Class<?> getNMSClass(@NonNull String name) {
        return find(NMS + name);
    }

    /**
     * A class of the server's implementation, e.g. {@code "entity.CraftEntity"}; null (with the
     * error printed) if there is none.
     */
    public static @Nullable Class<?> getCraftClass(@NonNull String name) {
        return find(CRAFTBUKKIT + name);
    }

    private static Class<?> find(String name) {
        try {
            // A missing class prints its stack trace and yields null, so callers must check the
            // result.
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
