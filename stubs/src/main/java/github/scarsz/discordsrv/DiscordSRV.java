// Stands in for DiscordSRV's main class: its API (event subscribers) and the game chat it relays to Discord.
package github.scarsz.discordsrv;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import github.scarsz.discordsrv.api.ApiManager;
import github.scarsz.discordsrv.api.events.GameChatMessagePreProcessEvent;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Game chat goes to the Discord channel linked to its game channel ({@code global} is the main
 * one). Discord itself is not reached here: the messages are kept per game channel.
 */
public class DiscordSRV extends JavaPlugin {
    public static final ApiManager api = new ApiManager();
    private final Map<String, List<String>> relayed = new ConcurrentHashMap<>();

    public static DiscordSRV getPlugin() {
        return (DiscordSRV) Bukkit.getPluginManager().getPlugin("DiscordSRV");
    }

    /** Relays the message unless it is cancelled, here or by a subscriber of the pre-process event. */
    public void processChatMessage(Player player, String message, String channel, boolean cancelled) {
        GameChatMessagePreProcessEvent event = new GameChatMessagePreProcessEvent(channel, player);
        event.setCancelled(cancelled);
        api.callEvent(event);
        if (!event.isCancelled()) relayed.computeIfAbsent(channel, key -> new CopyOnWriteArrayList<>()).add(message);
    }
}
