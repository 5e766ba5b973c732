// Stand-in for CraftBukkit's CraftOfflinePlayer: a player known by name and UUID who is not online.
package standin;

import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/** A player by name and UUID; online and played-before are asked of the server. */
final class StandinOfflinePlayer implements OfflinePlayer {
    private final StandinServer server;
    private final String name;
    private final UUID id;

    StandinOfflinePlayer(StandinServer server, String name, UUID id) {
        this.server = server;
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public boolean hasPlayedBefore() {
        return server.hasPlayedBefore(id);
    }

    @Override
    public Player getPlayer() {
        return server.getPlayer(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandinOfflinePlayer && ((StandinOfflinePlayer) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "OfflinePlayer{name=" + name + '}';
    }
}
