/*
 * Turret that causes an explosion at a given location from its style's "explosion" option. The
 * option is a comma-separated string: a minimum level, a power expression, and an optional
 * fire-level expression. The expressions are evaluated with the kingdom and "lvl" set to the
 * turret's level. The result is whatever World.createExplosion returns, or false when the option
 * is absent or the level is too low.
 */
package org.renvaro.constants.land.turrets.objects;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Location;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.utils.MathUtils;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class MineTurret extends Turret {
    public MineTurret(@NonNull KingdomItemStyle type, @NonNull SimpleLocation location) {
        super(type, location);
    }

    public boolean createExplosion(Location location, Kingdom kingdom) {
        return createExplosion(location, kingdom, level);
    }

    public boolean createExplosion(Location location, Kingdom kingdom, int level) {
        String explosionString = type.getOption("explosion").getString();
        if (explosionString == null) return false;

        String[] explosive = StringUtils.split(explosionString, ',');
        // A non-numeric first part defaults to level 1, and the power part must be present.
        // Example "3, lvl*2, 5": level 2 returns false, level 4 explodes with power 8 and no fire,
        // and level 5 adds fire.
        if (level < NumberUtils.toInt(explosive[0].trim(), 1)) {
            return false;
        }

        boolean fire = explosive.length > 2 && level >= MathUtils.eval(explosive[2], kingdom, "lvl", level);
        return location.getWorld().createExplosion(location,
                (float) MathUtils.eval(explosive[1], kingdom, "lvl", level), fire);
    }
}
