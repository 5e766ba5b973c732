/*
 * Ranged turret holding one current target entity, transient so it is not serialized;
 * InfernoTurret uses it to know whether a hit continues on the same entity.
 */
package org.renvaro.constants.land.turrets.objects;

import org.bukkit.entity.LivingEntity;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;

public class TargetedRangedTurret extends RangedTurret {
    protected transient LivingEntity target;

    public TargetedRangedTurret(KingdomItemStyle type, SimpleLocation location) {
        super(type, location);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
