/*
 * Handles a command that moves a kingdom member to the start location of an invasion against one
 * of its lands, either at once or after a countdown. The static TELEPORTING map ties each waiting
 * player to the scheduler task id of their countdown. runCommand adds the entry, and the countdown
 * task removes it when it finishes. The quit, damage and move listeners remove it early and cancel
 * the task. A player can start a new countdown only once their entry is gone.
 */
package org.renvaro.commands.general;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.upgradable.MiscUpgrade;
import org.renvaro.constants.land.Invasion;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.LocationUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.internal.identity.QuantumIdentityHashMap;

public class CommandTeleport extends KingdomsCommand {
    /**
     * A player is in the map only while a delayed teleport is counting down, and the value is the
     * task id used to cancel that countdown.
     */
    private static final Map<Player, Integer> TELEPORTING = new QuantumIdentityHashMap<>();

    public CommandTeleport() {
        super("teleport",
                KingdomsLang.COMMAND_TELEPORT_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
            return;
        }

        Player player = (Player) sender;
        // A second request during a countdown is refused, so two timers never run for the same
        // player.
        if (TELEPORTING.containsKey(player)) {
            KingdomsLang.COMMAND_TELEPORT_ALREADY_TELEPORTING.sendMessage(player);
            return;
        }

        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        Kingdom kingdom = kp.getKingdom();
        if (kingdom == null) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }

        List<Land> under = kingdom.getLandsUnderAttack();
        if (under.isEmpty()) {
            KingdomsLang.COMMAND_TELEPORT_NOT_INVADING.sendMessage(player);
            return;
        }
        // Only the first land under attack is used, and the check above guarantees the list is not
        // empty.
        Land land = under.get(0);

        // The delay is the configured delay minus the kingdom's upgrade scaling, truncated to int:
        // 10 - 3.7 gives 10 - 3 = 7.
        int timer = KingdomsConfig.Invasions.TELEPORTATION_TELEPORT_DELAY.getManager().getInt()
                - (int) MiscUpgrade.INVASION_TELEPORTATION.getScaling(kingdom);

        // A delay of zero or less, admin mode or the bypass permission teleports at once, so the
        // player never enters the map.
        if (timer <= 0 || kp.isAdmin() || player.hasPermission("kingdoms.command.teleport.bypass.timer")) {
            Invasion invasion = land.getInvasion();
            player.teleport(invasion.getStartLocation());
            KingdomsLang.COMMAND_TELEPORT_TELEPORTED.sendMessage(player);
            return;
        }

        // The task starts with no delay and repeats every 20 ticks. With timer 3, the first run
        // shows 2, the second shows 1 and the third teleports.
        int taskId = new BukkitRunnable() {
            int timed = timer;

            @Override
            public void run() {
                if (--timed <= 0) {
                    Invasion invasion = land.getInvasion();
                    // The invasion may have ended during the countdown. In that case the player is
                    // released without being teleported.
                    if (invasion != null) {
                        player.teleport(invasion.getStartLocation());
                        KingdomsLang.COMMAND_TELEPORT_TELEPORTED.sendMessage(player);
                    }
                    // The entry is removed before cancel() so the player can use the command
                    // again.
                    TELEPORTING.remove(player);
                    cancel();
                } else {
                    KingdomsLang.COMMAND_TELEPORT_TELEPORTING.sendMessage(player, "%countdown%", timed);
                }
            }
        }.runTaskTimer(plugin, 0, 20).getTaskId();
        // The task id is stored so the listeners below can cancel this countdown.
        TELEPORTING.put(player, taskId);
    }

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent e) {
        // Quitting removes any pending countdown and stops its task. remove returns null for
        // players who were not waiting.
        Integer q = TELEPORTING.remove(e.getPlayer());
        if (q != null) Bukkit.getScheduler().cancelTask(q);
    }

    @EventHandler(ignoreCancelled = true)
    public void onInvasionTeleportation(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player)) return;
        // This check is on only when the config enables it, and ignoreCancelled skips damage that
        // another listener has already cancelled.
        if (!KingdomsConfig.Invasions.TELEPORTATION_SHOULD_NOT_BE_DAMAGED.getManager().getBoolean()) return;

        Integer q = TELEPORTING.remove(e.getEntity());
        if (q != null) {
            Bukkit.getScheduler().cancelTask(q);
            KingdomsLang.COMMAND_TELEPORT_CANCELLED.sendMessage((Player) e.getEntity());
        }
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onInvasionMove(PlayerMoveEvent e) {
        if (!KingdomsConfig.Invasions.TELEPORTATION_SHOULD_NOT_MOVE.getManager().getBoolean()) return;
        // Only a change that LocationUtils.hasMoved reports between the from and to locations
        // cancels the countdown.
        if (!LocationUtils.hasMoved(e.getFrom(), e.getTo())) return;

        Integer q = TELEPORTING.remove(e.getPlayer());
        if (q != null) {
            Bukkit.getScheduler().cancelTask(q);
            KingdomsLang.COMMAND_TELEPORT_CANCELLED.sendMessage(e.getPlayer());
        }
    }
}
