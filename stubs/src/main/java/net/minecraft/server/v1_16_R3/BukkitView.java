// Part of the stand-in for the Minecraft server's entities: the API view every entity has.
package net.minecraft.server.v1_16_R3;

/** Declares getBukkitEntity() with the API return type (looked up by that type through reflection). */
interface BukkitView {
    org.bukkit.entity.Entity getBukkitEntity();
}
