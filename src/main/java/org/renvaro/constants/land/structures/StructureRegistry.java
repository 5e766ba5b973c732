/*
 * Keeps a static map of structure types keyed by name, filled with the seven default types when
 * the class loads. Lookups by name and item NBT elsewhere go through getType. Two register paths
 * fill the map: one keys by the type's own getName with no checks, the other normalises the given
 * name and refuses duplicates.
 */
package org.renvaro.constants.land.structures;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.renvaro.constants.land.structures.type.StructureExtractor;
import org.renvaro.constants.land.structures.type.StructureOutpost;
import org.renvaro.constants.land.structures.type.StructurePowercell;
import org.renvaro.constants.land.structures.type.StructureRegulator;
import org.renvaro.constants.land.structures.type.StructureWarpPad;
import org.renvaro.constants.land.structures.type.nexus.StructureKingdomNexus;
import org.renvaro.constants.land.structures.type.nexus.StructureNationNexus;

public class StructureRegistry {
    private static final Map<String, StructureType> TYPES = new HashMap<>();

    // Default structures
    static {
        register(new StructureKingdomNexus());
        register(new StructureNationNexus());
        register(new StructureExtractor());
        register(new StructureWarpPad());
        register(new StructureRegulator());
        register(new StructurePowercell());
        register(new StructureOutpost());
    }

    public static StructureType register(StructureType type) {
        // Overwrites any type already stored under the same name and returns the replaced type, or
        // null if there was none; the key is not lowercased here.
        return TYPES.put(type.getName(), type);
    }

    public static Map<String, StructureType> getTypes() {
        // Returns the live backing map, so changes made by callers change the registry itself.
        return TYPES;
    }

    public static StructureType getType(String type) {
        // Only lowercases the lookup key, so a name such as "Warp Pad" finds nothing if the type
        // was stored as "warppad".
        return TYPES.get(type.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Registers a Structure Type
     *
     * @param str  the name of the structure, will be put through {@link String#toLowerCase()}
     *             and {@link StringUtils#deleteWhitespace(String)}
     * @param type the structure type instance
     */
    @SuppressWarnings("ConstantConditions")
    public static void register(String str, StructureType type) {
        Objects.requireNonNull(str, "Cannot register structure type with null name");
        Objects.requireNonNull(type, "Cannot register structure type with null type");
        // Normalising before the duplicate check means "Warp Pad" and "warppad" count as the same
        // name and the second one fails.
        str = str.toLowerCase(Locale.ENGLISH);
        str = StringUtils.deleteWhitespace(str);
        Validate.isTrue(!TYPES.containsKey(str),
                "Structure type '" + str + "' is already registered");
        TYPES.put(str, type);
    }

}
