// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_16_R3.boss.CraftBossBar.
package org.bukkit.craftbukkit.v1_16_R3.boss;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/** A boss bar: title, progress, and the players it is shown to. */
public class CraftBossBar implements BossBar {
    private final Set<Player> players = new CopyOnWriteArraySet<>();
    private final BarColor color;
    private final BarStyle style;
    private String title;
    private double progress = 1.0;
    private boolean visible = true;

    public CraftBossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    @Override
    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    @Override
    public double getProgress() {
        return progress;
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        this.progress = progress;
    }

    @Override
    public void addPlayer(Player player) {
        // A null player is accepted here, while CraftBukkit rejects it; nothing is sent to the
        // player.
        players.add(player);
    }

    @Override
    public void removePlayer(Player player) {
        players.remove(player);
    }

    @Override
    public void removeAll() {
        players.clear();
    }

    @Override
    public List<Player> getPlayers() {
        // This returns a changeable copy, whereas CraftBukkit returns an immutable list.
        return new ArrayList<>(players);
    }
}
