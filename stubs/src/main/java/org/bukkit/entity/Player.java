// Stand-in for the Bukkit API type org.bukkit.entity.Player.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;

/** An online player. */
public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    @Override
    String getName();

    String getDisplayName();

    boolean isSneaking();

    void setAllowFlight(boolean flight);

    void setFlying(boolean value);

    boolean isFlying();

    void playSound(Location location, Sound sound, float volume, float pitch);

    /** Shows the particles to this player alone. */
    <T> void spawnParticle(Particle particle, Location location, int count, T data);

    /** Shows this player a block that is not there (the world does not change). */
    void sendBlockChange(Location location, BlockData data);

    @Override
    Spigot spigot();

    /** Spigot's additions for players: chat components, also on the action bar. */
    abstract class Spigot extends CommandSender.Spigot {
        public abstract void sendMessage(ChatMessageType position, BaseComponent... components);
    }
}
