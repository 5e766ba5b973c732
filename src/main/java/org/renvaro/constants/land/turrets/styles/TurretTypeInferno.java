/*
 * Base type for inferno turrets: build creates an InfernoTurret at the given location and copies
 * the item's NBT into it when an item is supplied, and deserialize rebuilds one from JSON by
 * restoring its level, ammo and set of hologram UUIDs.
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
import org.renvaro.constants.land.turrets.objects.InfernoTurret;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.utils.nbt.NBTTagCompound;

public abstract class TurretTypeInferno extends TurretTypeRanged {

    public TurretTypeInferno(String id, boolean enemies, boolean friends) {
        super(id, enemies, friends);
    }

    @Override
    public Turret build(KingdomItemStyle type, SimpleLocation location, KingdomPlayer player, NBTTagCompound item) {
        Turret turret = new InfernoTurret(type, location);
        // A null item, as for a turret with no stored data, skips setData, so the turret keeps the
        // state its constructor gave it.
        if (item != null) turret.setData(item);
        return turret;
    }

    @Override
    public Turret deserialize(KingdomItemStyle type, SimpleLocation location, JsonObject json, Type t, JsonDeserializationContext context) {
        // This constructs InfernoTurret directly rather than going through build, and all three
        // keys must be present, since json.get returns null for a missing key and getAsInt would
        // then throw.
        InfernoTurret turret = new InfernoTurret(type, location);
        turret.setLevel(json.get("level").getAsInt());
        // The "ammo" key is written by the inherited TurretTypeRanged.serialize.
        turret.setAmmo(json.get("ammo").getAsInt());
        turret.setHolograms(context.deserialize(json.get("holograms"), new TypeToken<Set<UUID>>(){}.getType()));
        return turret;
    }
}
