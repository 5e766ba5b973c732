// Stand-in for the Bukkit API type org.bukkit.command.TabCompleter.
package org.bukkit.command;

import java.util.List;

/** Offers completions for a command's last argument; null for the default (player names). */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
