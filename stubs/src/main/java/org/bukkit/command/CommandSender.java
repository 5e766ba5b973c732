// Stand-in for the Bukkit API type org.bukkit.command.CommandSender.
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.permissions.Permissible;

/** Whoever runs a command: a player or the console. */
public interface CommandSender extends Permissible {
    void sendMessage(String message);

    String getName();

    Spigot spigot();

    /** Spigot's additions: chat-component messages. */
    abstract class Spigot {
        public void sendMessage(BaseComponent component) {
            sendMessage(new BaseComponent[]{component});
        }

        public abstract void sendMessage(BaseComponent... components);
    }
}
