// Stand-in for the Bukkit API type org.bukkit.boss.BossBar.
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

/** A boss bar shown to the players it holds. */
public interface BossBar {
    void setTitle(String title);

    double getProgress();

    /** Sets the progress, between 0 and 1. */
    void setProgress(double progress);

    void addPlayer(Player player);

    void removePlayer(Player player);

    void removeAll();

    /** The players that see the bar. */
    List<Player> getPlayers();
}
