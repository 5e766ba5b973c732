/*
 * Handles player join, respawn and quit for kingdom members and non-members. It sends custom join
 * and leave messages split between a kingdom's members and everyone else, and moves members to
 * their nation or kingdom home. It also warns about unpaid tax and shows outpost events. Join and
 * respawn use the same home choice: the nation home first when enabled and permitted, then the
 * kingdom home. On join, players without a kingdom get only the messages and an optional reminder.
 */
package org.renvaro.managers;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.outposts.OutpostEvent;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.constants.player.KingdomsChatChannel;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.StringUtils;

public final class JoinHandlers implements Listener {
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // The player is added to Masswar.progress when it exists and is removed again in onLeave.
        if (Masswar.progress != null)
            Masswar.progress.addPlayer(p);

        KingdomPlayer player = KingdomPlayer.getKingdomPlayer(p);
        Kingdom kingdom = player.getKingdom();

        // The default join message is suppressed and replaced by config messages sent 20 ticks
        // later off the main thread. Members get the kingdom variant and everyone else the others
        // variant. The kingdom is the one captured at join time.
        if (KingdomsConfig.JOIN_LEAVE_MESSAGES_ENABLED.getBoolean() && !p.hasPermission("kingdoms.silent.join")) {
            e.setJoinMessage(null);
            Bukkit.getScheduler().runTaskLaterAsynchronously(Kingdoms.get(), () -> {
                if (kingdom == null) {
                    KingdomsConfig.JOIN_LEAVE_MESSAGES_JOIN_OTHERS.sendMessage(null, p, true);
                } else {
                    KingdomsConfig.JOIN_LEAVE_MESSAGES_JOIN_KINGDOM.sendMessage(kingdom::isMember, p, false);
                    KingdomsConfig.JOIN_LEAVE_MESSAGES_JOIN_OTHERS.sendMessage(online -> !kingdom.isMember(online), p, true);
                }
            }, 20L);
        }

        if (kingdom == null) {

            // No kingdom, reminder enabled and a join time is recorded for the player
            if (KingdomsConfig.NO_KINGDOM_REMINDER.getBoolean() && player.getJoinedAt() != 0)
                KingdomsLang.NO_KINGDOM_REMINDER.sendMessage(p);

            return;
        }

        // The nation home wins when both options are on. The kingdom home is used only if no
        // nation home was chosen.
        Location toLocation = null;
        if (kingdom.hasNation() && KingdomsConfig.HOME_ON_JOIN_NATION_SPAWN.getBoolean()) {
            Nation nation = kingdom.getNation();
            if (nation != null && player.hasNationPermission(DefaultKingdomPermission.HOME))
                toLocation = nation.getHome();
        }

        if (toLocation == null && KingdomsConfig.HOME_ON_JOIN_KINGDOM_HOME.getBoolean() && player.hasPermission(DefaultKingdomPermission.HOME))
            toLocation = kingdom.getHome();

        // The teleport happens during the join event itself, before the delayed message and tax
        // tasks run. A home whose world is not loaded is skipped.
        if (toLocation != null && toLocation.getWorld() != null) p.teleport(toLocation);


        // The tax check runs 60 ticks after join off the main thread. It warns only when the
        // kingdom cannot cover calculateTax(), and shows the amount through toFancyNumber.
        if (KingdomsConfig.TAX_KINGDOMS_ENABLED.getBoolean() && KingdomsConfig.TAX_KINGDOMS_NOTIFICATIONS.getBoolean()) {
            Bukkit.getScheduler().runTaskLaterAsynchronously(Kingdoms.get(), () -> {
                double tax = kingdom.calculateTax();
                if (!kingdom.hasMoney(tax))
                    KingdomsLang.TAX_NOTIFICATIONS.sendMessage(p, "%tax%", StringUtils.toFancyNumber(tax));
            }, 60);
        }

        // A null event means the kingdom has no outpost event to show.
        OutpostEvent event = OutpostEvent.getJoinedEvent(kingdom);
        if (event != null) {
            event.display(p);
        }
    }

    /**
     * Repeats the join home choice with the respawn options, but sets the respawn location instead
     * of teleporting. Members without a usable home keep the normal respawn point.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onRespawn(PlayerRespawnEvent e) {
        KingdomPlayer player = KingdomPlayer.getKingdomPlayer(e.getPlayer());
        if (!player.hasKingdom()) return;
        Kingdom kingdom = player.getKingdom();

        Location toLocation = null;
        if (kingdom.hasNation() && KingdomsConfig.HOME_RESPAWN_NATION_SPAWN.getBoolean()) {
            Nation nation = kingdom.getNation();
            if (nation != null && player.hasNationPermission(DefaultKingdomPermission.HOME))
                toLocation = nation.getHome();
        }

        if (toLocation == null && KingdomsConfig.HOME_RESPAWN_KINGDOM_HOME.getBoolean() && player.hasPermission(DefaultKingdomPermission.HOME))
            toLocation = kingdom.getHome();

        if (toLocation != null && toLocation.getWorld() != null)
            e.setRespawnLocation(toLocation);
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        KingdomPlayer player = KingdomPlayer.getKingdomPlayer(p);
        Kingdom kingdom = player.getKingdom();

        // The chat channel goes back to GLOBAL on quit only when the config asks for it.
        if (KingdomsConfig.Chat.RESET_CHANNEL_ON_LEAVE.getManager().getBoolean())
            player.setChatChannel(KingdomsChatChannel.GLOBAL);
        if (Masswar.progress != null) Masswar.progress.removePlayer(p);

        // Unlike on join, leave messages are sent at once rather than after a delay.
        if (KingdomsConfig.JOIN_LEAVE_MESSAGES_ENABLED.getBoolean() && !p.hasPermission("kingdoms.silent.leave")) {
            e.setQuitMessage(null);
            if (kingdom == null) {
                KingdomsConfig.JOIN_LEAVE_MESSAGES_LEAVE_OTHERS.sendMessage(null, p, true);
            } else {
                KingdomsConfig.JOIN_LEAVE_MESSAGES_LEAVE_KINGDOM.sendMessage(kingdom::isMember, p, false);
                KingdomsConfig.JOIN_LEAVE_MESSAGES_LEAVE_OTHERS.sendMessage(online -> !kingdom.isMember(online), p, true);
            }
        }

        // Flight is reset only for players who belong to a kingdom; admin mode for everyone.
        if (kingdom != null) player.disableFlying(p);
        if (!KingdomsConfig.KEEP_ADMIN_MODE.getBoolean()) player.setAdmin(false);
    }
}
