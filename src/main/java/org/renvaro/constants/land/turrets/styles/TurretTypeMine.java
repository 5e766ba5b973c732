package org.renvaro.constants.land.turrets.styles;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.TurretType;
import org.renvaro.constants.land.turrets.objects.MineTurret;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.utils.nbt.NBTTagCompound;

/**
 * Mine turret type: builds MineTurret instances, and nothing from the JSON beyond the type and
 * location is restored.
 */
public abstract class TurretTypeMine extends TurretType {
    public TurretTypeMine(String id, boolean offensive, boolean particle) {
        super(id, offensive, particle);
    }

    @Override
    public Turret build(KingdomItemStyle type, SimpleLocation location, KingdomPlayer player, NBTTagCompound item) {
        MineTurret turret = new MineTurret(type, location);
        if (item != null) turret.setData(item);
        return turret;
    }

    @Override
    public Turret deserialize(KingdomItemStyle type, SimpleLocation location, JsonObject json, Type t, JsonDeserializationContext context) {
        // Only type and location come back from a save; level or other fields written for this
        // turret are not read here.
        return new MineTurret(type, location);
    }
}
