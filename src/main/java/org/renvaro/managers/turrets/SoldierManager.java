/*
 * Tracks the soldiers attached to a guard entity and kills them when that guard dies. Other code
 * fills the shared static map through getSoldiers, keyed by guard with a list of soldiers as the
 * value.
 */
package org.renvaro.managers.turrets;

import java.util.List;
import java.util.Map;

import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.renvaro.utils.internal.identity.QuantumIdentityHashMap;
import org.renvaro.utils.xseries.particles.ParticleDisplay;

public class SoldierManager implements Listener {
    public static final String SOLDIER_METADATA = "SOLDIER";
    private static final Map<LivingEntity, List<LivingEntity>> SOLDIERS = new QuantumIdentityHashMap<>();

    public static Map<LivingEntity, List<LivingEntity>> getSoldiers() {
        return SOLDIERS;
    }

    @EventHandler
    public void onGuardDespawn(EntityDeathEvent e) {
        // Removing the entry, rather than reading it, also drops the dead guard from the map.
        // Deaths of entities that are not keys return null and are ignored.
        List<LivingEntity> soldiers = SOLDIERS.remove(e.getEntity());
        if (soldiers == null) return;
        ParticleDisplay display = ParticleDisplay.simple(null, Particle.SPELL_WITCH);

        for (LivingEntity soldier : soldiers) {
            // Soldiers that are already dead or unloaded are skipped. Each remaining soldier shows
            // a particle and is killed.
            if (!soldier.isValid()) continue;

            display.spawn(soldier.getLocation());
            soldier.setHealth(0);
        }
    }
}
