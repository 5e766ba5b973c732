// Stands in for DiscordSRV's event fired before a player's chat message is relayed to Discord.
package github.scarsz.discordsrv.api.events;

import org.bukkit.entity.Player;

/**
 * Carries no message text, unlike DiscordSRV's event.
 */
public class GameChatMessagePreProcessEvent {
    private final String channel;
    private final Player player;
    private boolean cancelled;

    public GameChatMessagePreProcessEvent(String channel, Player player) {
        this.channel = channel;
        this.player = player;
    }

    /** The game channel the message is relayed from. */
    public String getChannel() {
        return channel;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
