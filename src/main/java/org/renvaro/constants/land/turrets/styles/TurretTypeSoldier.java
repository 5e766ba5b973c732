/*
 * Base for soldier turrets: it reuses the ranged serialization and deserialization, but overrides
 * build so that newly placed and deserialized turrets are SoldierTurret instances, with item NBT
 * applied when present.
 */
package org.renvaro.constants.land.turrets.styles;

import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.objects.SoldierTurret;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.utils.nbt.NBTTagCompound;

public abstract class TurretTypeSoldier extends TurretTypeRanged {
    public TurretTypeSoldier(String id, boolean enemies, boolean friends) {
        super(id, enemies, friends);
    }

    @Override
    public Turret build(KingdomItemStyle type, SimpleLocation location, KingdomPlayer player, NBTTagCompound item) {
        Turret turret = new SoldierTurret(type, location);
        if (item != null) turret.setData(item);
        return turret;
    }
}
