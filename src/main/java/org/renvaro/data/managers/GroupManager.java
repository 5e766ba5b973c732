package org.renvaro.data.managers;

import java.util.Map;
import java.util.UUID;

import org.renvaro.constants.kingdom.Group;
import org.renvaro.data.DataManager;
import org.renvaro.main.Kingdoms;
import org.renvaro.utils.QuantumString;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.internal.FastUUID;

/**
 * Kingdoms or nations. All of them are loaded at start, so that they are found by their names,
 * which are compared without case, and ranked in the top lists.
 */
public abstract class GroupManager<T extends Group> extends DataManager<UUID, T> {
    /**
     * Case-blind name to id. This is the subclass's static map, filled through load.
     */
    private final Map<QuantumString, UUID> names;

    protected GroupManager(Kingdoms plugin, String table, Class<T> clazz, Map<QuantumString, UUID> names) {
        super(plugin, table, clazz, FastUUID::fromString);
        this.names = names;
        // The names are static; what a previous start filed there is gone.
        names.clear();
        // Runs after the map is set and cleared, because the overridden load files each group's
        // name in it.
        loadAll();
    }

    public static @NonNull QuantumString toQuantumName(@NonNull String name) {
        return new QuantumString(name);
    }

    public @Nullable T getData(@NonNull String name) {
        UUID id = names.get(toQuantumName(name));
        // An unknown name gives null.
        return id == null ? null : getData(id);
    }

    @Override
    public void load(@NonNull UUID id, @NonNull T group) {
        super.load(id, group);
        // A second group with the same name, case aside, takes that name over.
        names.put(toQuantumName(group.getName()), id);
    }

    /**
     * Files the group under its new name; the group itself still has the old one.
     */
    protected void rename(@NonNull T group, @NonNull String name) {
        // The old name goes only if it still points at this group, so another group's entry is
        // never dropped.
        names.remove(toQuantumName(group.getName()), group.getId());
        names.put(toQuantumName(name), group.getId());
    }

    /**
     * Removes the group from memory; its stored data stays until it is deleted.
     */
    public void remove(@NonNull T group) {
        cache.remove(group.getId());
        // As in rename, another group filed under the same name keeps its entry.
        names.remove(toQuantumName(group.getName()), group.getId());
    }
}
