package org.renvaro.constants.land;

import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.TurretType;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.config.SharedConfig;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.nbt.NBTTagCompound;

/**
 * A turret style: a turret type with its own options, read from {@code turrets.<style>} of
 * turrets.yml. Turrets are items of a style, and the type does their work.
 */
public class KingdomItemStyle extends KingdomItemType<Turret> {
    private final TurretType type;

    public KingdomItemStyle(@NonNull String name, @NonNull TurretType type) {
        super(name);
        this.type = type;
    }

    public @NonNull TurretType getType() {
        return type;
    }

    @Override
    public SharedConfig getOption(@NonNull String option) {
        // Options are read under the style's name, so two styles of one turret type keep separate
        // options.
        return KingdomsConfig.Turrets.TURRETS.getManager().withProperty(name + '.' + option);
    }

    @Override
    public Turret build(@NonNull SimpleLocation location, @Nullable KingdomPlayer player, @Nullable NBTTagCompound nbt) {
        // The type does the building and receives this style, so the turret uses the style's
        // options.
        return type.build(this, location, player, nbt);
    }
}
