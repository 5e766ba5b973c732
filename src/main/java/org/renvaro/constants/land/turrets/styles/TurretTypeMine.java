/*
 * Base for mine turret types: build creates a MineTurret and applies any item NBT, while
 * deserialize rebuilds one from JSON. Because this type extends TurretType directly and not the
 * ranged base, no ammo is read or restored.
 */
package org.renvaro.constants.land.turrets.styles;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.UUID;

import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.TurretType;
import org.renvaro.constants.land.turrets.objects.MineTurret;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.utils.nbt.NBTTagCompound;

/**
 * Mine turret type: builds MineTurret instances, and restores their level and holograms from the
 * JSON.
 */
public abstract class TurretTypeMine extends TurretType {
    public TurretTypeMine(String id, boolean enemies, boolean friends) {
        super(id, enemies, friends);
    }

    @Override
    public Turret build(KingdomItemStyle type, SimpleLocation location, KingdomPlayer player, NBTTagCompound item) {
        MineTurret turret = new MineTurret(type, location);
        // setData runs only when NBT is supplied; a null item leaves the freshly constructed
        // MineTurret as it is.
        if (item != null) turret.setData(item);
        return turret;
    }

    @Override
    public Turret deserialize(KingdomItemStyle type, SimpleLocation location, JsonObject json, Type t, JsonDeserializationContext context) {
        // Reads the "level" and "holograms" that TurretType.serialize writes.
        MineTurret turret = new MineTurret(type, location);
        // A missing "level" key makes json.get return null and getAsInt throw, so saved data must
        // include it.
        turret.setLevel(json.get("level").getAsInt());
        // The anonymous TypeToken subclass captures the generic Set<UUID> type, so the context
        // deserializes each element as a UUID.
        turret.setHolograms(context.deserialize(json.get("holograms"), new TypeToken<Set<UUID>>(){}.getType()));
        return turret;
    }
}
