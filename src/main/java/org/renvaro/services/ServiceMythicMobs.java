package org.renvaro.services;

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.api.exceptions.InvalidMobTypeException;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.renvaro.main.locale.MessageHandler;

/**
 * Champions and soldiers that are MythicMobs' mobs. Only used when
 * {@link org.renvaro.services.managers.SoftService#MYTHIC_MOBS} is available.
 */
public final class ServiceMythicMobs {
    private ServiceMythicMobs() {
    }

    /**
     * Spawns the named mob at the level, or returns null when MythicMobs has no such mob.
     */
    public static Entity spawnMob(Location location, String mob, int level) {
        try {
            // An unknown mob name throws InvalidMobTypeException. The console is told which name
            // it was.
            return MythicMobs.inst().getAPIHelper().spawnMythicMob(mob, location, level);
        } catch (InvalidMobTypeException e) {
            MessageHandler.sendConsolePluginMessage("&4Unknown MythicMobs mob&8: &e" + mob);
            return null;
        }
    }
}
