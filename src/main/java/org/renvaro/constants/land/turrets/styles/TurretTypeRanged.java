/*
 * Shared logic for turrets that shoot at a target. Subclasses call shootingDirection to get an
 * offset origin and a unit aim vector, cantReachTarget to ray trace for a block in the way, and
 * setMetadata to tag a spawned projectile with its turret and kingdom and start a per-tick
 * particle trail. serialize adds the ammo count to the base JSON, and deserialize reads it back,
 * creating the turret through the overridable build so a subclass's own turret class is used.
 * activate is left abstract for each concrete turret.
 */
package org.renvaro.constants.land.turrets.styles;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.UUID;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.TurretType;
import org.renvaro.constants.land.turrets.objects.RangedTurret;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.data.Pair;
import org.renvaro.events.items.TurretActivateEvent;
import org.renvaro.main.Kingdoms;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.xseries.XMaterial;
import org.renvaro.utils.xseries.particles.ParticleDisplay;

public abstract class TurretTypeRanged extends TurretType {
    /**
     * Metadata keys set on spawned projectiles; their values are the RangedTurret and the Kingdom
     * that fired, for code that later reads the projectile's metadata.
     */
    public static final String ORIGIN_METADATA = "TURRET_ORIGIN", ORIGIN_KINGDOM = "TURRET_KINGDOM";

    public TurretTypeRanged(String id, boolean enemies, boolean friends) {
        super(id, enemies, friends);
    }

    protected void setMetadata(Entity entity, RangedTurret turret, Kingdom kingdom) {
        entity.setMetadata(ORIGIN_METADATA, new FixedMetadataValue(Kingdoms.get(), turret));
        entity.setMetadata(ORIGIN_KINGDOM, new FixedMetadataValue(Kingdoms.get(), kingdom));

        // The trail starts after both metadata values are set and follows the entity until it is
        // no longer valid.
        repeatedParticle(turret, entity);
    }

    public boolean cantReachTarget(TurretActivateEvent e, Location location, Vector vector) {
        // Convenience overload taking turret, kingdom and target from the event; the cast requires
        // the event's turret to be a RangedTurret.
        return cantReachTarget((RangedTurret) e.getTurret(), e.getKingdom(), location, e.getTarget(), vector);
    }

    public void repeatedParticle(Turret turret, Entity entity) {
        ParticleDisplay particle = turret.getParticle();
        if (particle == null) return;

        // Runs every tick (delay 0, period 1) and cancels itself once the entity is invalid, so
        // the task does not keep running after the entity is gone.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!entity.isValid()) {
                    cancel();
                    return;
                }
                particle.spawn(entity.getLocation());
            }
        }.runTaskTimer(Kingdoms.get(), 0, 1);
    }

    @Override
    public void serialize(JsonObject element, Turret turret, Type type, JsonSerializationContext context) {
        RangedTurret ranged = (RangedTurret) turret;
        // The base fields are written first, then ammo is added to the same JSON object.
        super.serialize(element, turret, type, context);
        element.addProperty("ammo", ranged.getAmmo());
    }

    @Override
    public Turret deserialize(KingdomItemStyle type, @NonNull SimpleLocation location, JsonObject json, Type t, JsonDeserializationContext context) {
        // build with a null player and a null item gives a turret without NBT data; level, ammo
        // and holograms are then set from the JSON.
        RangedTurret turret = (RangedTurret) build(type, location, null, null);
        turret.setLevel(json.get("level").getAsInt());
        turret.setAmmo(json.get("ammo").getAsInt());
        turret.setHolograms(context.deserialize(json.get("holograms"), new TypeToken<Set<UUID>>(){}.getType()));
        return turret;
    }

    @Override
    public Turret build(KingdomItemStyle type, SimpleLocation location, KingdomPlayer player, NBTTagCompound item) {
        Turret turret = new RangedTurret(type, location);
        if (item != null) turret.setData(item);

        return turret;
    }

    public boolean cantReachTarget(RangedTurret turret, Kingdom kingdom, Location location, Entity target, Vector vector) {
        // When XMaterial.isNewVersion() is false the ray trace is skipped and the target always
        // counts as reachable.
        if (!XMaterial.isNewVersion()) return false;
        // A turret that can pass through for this kingdom ignores obstacles entirely.
        if (turret.canPassThrough(kingdom)) return false;

        // Traces from the adjusted origin along the aim vector up to the turret's range for this
        // kingdom, ignoring fluids and passable blocks, with zero ray size; the filter makes the
        // target the only entity that can be hit.
        RayTraceResult result = location.getWorld().rayTrace(
                location,
                vector,
                turret.getRange(kingdom),
                FluidCollisionMode.NEVER,
                true,
                0D,
                (other) -> other.getEntityId() == target.getEntityId()
        );
        // With no hit within range the shot is allowed. A block hit means a block came first,
        // while hitting the target entity leaves getHitBlock null and also allows the shot.
        if (result == null) return false;
        return result.getHitBlock() != null;
    }

    public Pair<Location, Vector> shootingDirection(TurretActivateEvent e) {
        // Aims at the target's eye location, which the overload then lowers.
        return shootingDirection(e.getOrigin(), e.getTarget().getEyeLocation());
    }

    public Pair<Location, Vector> shootingDirection(Location origin, Location target) {
        // Aim slightly below the target location.
        Vector targetVector = target.toVector().add(new Vector(0, -0.75, 0));

        // Centers the origin on its block by adding 0.5 on x and z; clone keeps the caller's
        // Location unchanged.
        origin = origin.clone().add(.5, 0, .5);
        Vector originVector = origin.toVector();
        targetVector.subtract(originVector);
        targetVector.normalize();
        // Moves the spawn point one unit from the block center toward the target. Example: origin
        // block (0,64,0) and target eye (10,65.75,0) give center (0.5,64,0.5), aim point
        // (10,65,0), difference (9.5,1,-0.5), normalized to about (0.993,0.105,-0.052), and a
        // spawn point of about (1.49,64.10,0.45).
        origin.add(targetVector.clone());
        return Pair.of(origin, targetVector);
    }

    @Override
    public abstract boolean activate(TurretActivateEvent e);
}
