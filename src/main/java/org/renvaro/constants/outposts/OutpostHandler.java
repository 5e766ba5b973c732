package org.renvaro.constants.outposts;

import java.util.List;

import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Loads the outposts' settings (the options of the structure type {@code outpost}).
 */
public final class OutpostHandler {
    /**
     * Empty until loadOutposts runs, so getJoinedEvent gives null before then.
     */
    private static List<String> joinEvent = List.of();

    private OutpostHandler() {
    }

    /**
     * Reads the outposts' join event: the lines of the {@code join-event} option.
     */
    public static void loadOutposts() {
        // Replaces the list on every call.
        joinEvent = StructureRegistry.getType("outpost").getOption("join-event").getStringList();
    }

    static @NonNull List<String> getJoinEvent() {
        return joinEvent;
    }
}
