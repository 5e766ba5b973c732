// Stand-in for the Bukkit API type org.bukkit.Sound (only the sounds that are named).
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_BASS, BLOCK_NOTE_BLOCK_HAT, BLOCK_NOTE_BLOCK_PLING,
    ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_WITHER_SPAWN
}
