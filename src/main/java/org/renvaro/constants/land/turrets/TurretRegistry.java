package org.renvaro.constants.land.turrets;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.turrets.types.TurretArrow;
import org.renvaro.constants.land.turrets.types.TurretHealing;
import org.renvaro.constants.land.turrets.types.TurretInferno;
import org.renvaro.constants.land.turrets.types.TurretPressureMine;
import org.renvaro.constants.land.turrets.types.TurretSoldier;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * The turret styles of turrets.yml: each section under {@code turrets} is a style of that name,
 * whose {@code type} names the turret type that does its work.
 */
public final class TurretRegistry {
    /**
     * Linked, so styles keep the order of the sections in turrets.yml.
     */
    private static final Map<String, KingdomItemStyle> STYLES = new LinkedHashMap<>();

    private TurretRegistry() {
    }

    /**
     * Loads the styles of the settings, replacing those loaded before.
     *
     * @param plugin the plug-in being enabled, whose settings are loaded
     */
    public static void init(@NonNull Kingdoms plugin) {
        Map<String, TurretType> types = new HashMap<>();
        // A style's "type" must equal one of these names exactly. The map is rebuilt on every
        // init.
        for (TurretType type : new TurretType[]{new TurretArrow(), new TurretHealing(), new TurretInferno(),
                new TurretPressureMine(), new TurretSoldier()}) {
            types.put(type.getName(), type);
        }

        // Cleared first, so when the section is missing, no styles are left.
        STYLES.clear();
        ConfigurationSection styles = KingdomsConfig.Turrets.TURRETS.getManager().getSection();
        if (styles == null) return;
        for (String name : styles.getKeys(false)) {
            String typeName = styles.getString(name + ".type");
            TurretType type = typeName == null ? null : types.get(typeName);
            // A missing or unknown type is reported and that style is skipped. The other styles
            // still load.
            if (type == null) {
                MessageHandler.sendConsolePluginMessage("&4Unknown turret type &e" + typeName + " &4of the turret style &e" + name);
                continue;
            }
            STYLES.put(name, new KingdomItemStyle(name, type));
        }
    }

    public static @Nullable KingdomItemStyle getStyle(@NonNull String name) {
        return STYLES.get(name);
    }

    public static @NonNull Map<String, KingdomItemStyle> getStyles() {
        // The registry's own map is returned, so changes to it change the registry.
        return STYLES;
    }
}
