/*
 * Polices invasions while they run and ends them when the invaded land, its kingdom, the invader
 * or the champion leaves play. Players and entities in a session carry the Invasion.METADATA
 * marker, and most handlers act only on holders of that marker or on a land found through
 * Invasion.getLandFromSession. Each handler that ends an invasion calls land.getInvasion().end
 * with a result: UNCLAIMED for an unclaim or disband, KICKED for leaving the kingdom, LOGOUT for
 * quitting, and DIED or SUCCESS on a death. The other handlers keep champions from mounting,
 * burning, using portals, taking configured damage causes or transforming, and they force champion
 * targeting onto the invader. They also filter invaders' commands, items and teleports by config.
 */
package org.renvaro.managers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPortalEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTransformEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.land.Invasion;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.general.KingdomDisbandEvent;
import org.renvaro.events.invasion.KingdomInvadeAttackEvent;
import org.renvaro.events.invasion.KingdomInvadeEndEvent;
import org.renvaro.events.invasion.KingdomInvadeEndEvent.InvasionResult;
import org.renvaro.events.lands.UnclaimLandEvent;
import org.renvaro.events.members.KingdomLeaveEvent;
import org.renvaro.main.Kingdoms;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.managers.entity.KingdomEntityRegistry;
import org.renvaro.services.managers.ServiceHandler;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.xseries.XMaterial;
import org.spigotmc.event.entity.EntityMountEvent;

public class InvasionManager implements Listener {
    /**
     * Fires only when both sides carry the invasion marker, so only fights between session
     * participants count. The land is looked up from the damaged entity, and the original damage
     * event is wrapped in a KingdomInvadeAttackEvent for other listeners. HIGHEST priority with
     * ignoreCancelled means this runs after most other listeners, and only if the damage is still
     * uncancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent e) {
        Entity damaged = e.getEntity();
        Entity damager = e.getDamager();

        if (!damaged.hasMetadata(Invasion.METADATA)) return;
        if (!damager.hasMetadata(Invasion.METADATA)) return;

        Land land = Invasion.getLandFromSession((LivingEntity) damaged);
        KingdomInvadeAttackEvent event = new KingdomInvadeAttackEvent(land.getInvasion(), e);
        Bukkit.getPluginManager().callEvent(event);
    }

    /**
     * Checks the kingdom entity registry rather than the invasion marker, so any registered
     * kingdom mob is kept from catching fire, for example in daylight, not only champions.
     */
    @EventHandler(ignoreCancelled = true)
    public void onKingdomMobBurn(EntityCombustEvent e) {
        if (!(e.getEntity() instanceof LivingEntity)) return;
        if (KingdomEntityRegistry.isKingdomEntity((LivingEntity) e.getEntity())) e.setCancelled(true);
    }

    @EventHandler
    public void onUnclaim(UnclaimLandEvent e) {
        Land land = e.getLand();
        if (!land.isBeingInvaded()) return;
        Invasion invasion = land.getInvasion();
        invasion.end(InvasionResult.UNCLAIMED);
    }

    /**
     * MONITOR priority with ignoreCancelled runs after every other listener and only for a disband
     * that went through. Each of the kingdom's lands under invasion then ends with UNCLAIMED, the
     * same result as a single unclaim.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onDisband(KingdomDisbandEvent e) {
        Kingdom kingdom = e.getKingdom();
        for (Land land : kingdom.getLands()) {
            if (!land.isBeingInvaded()) continue;
            land.getInvasion().end(InvasionResult.UNCLAIMED);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onChampionMount(EntityMountEvent e) {
        if (!e.getEntity().hasMetadata(Invasion.METADATA)) return;
        e.setCancelled(true);
    }

    /**
     * Players are excluded even though invaders carry the marker, so only non-player session
     * entities are shielded. The cause's enum name, such as FIRE_TICK, is compared ignoring case
     * with each configured entry, so "fire_tick" in config also matches. The first match cancels
     * the damage.
     */
    @EventHandler(ignoreCancelled = true)
    public void onChampionDamages(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) return;
        if (!e.getEntity().hasMetadata(Invasion.METADATA)) return;

        String cause = e.getCause().name();
        for (String disabled : KingdomsConfig.Invasions.DISABLED_CHAMPION_DAMAGES.getManager().getStringList()) {
            if (!disabled.equalsIgnoreCase(cause)) continue;
            e.setCancelled(true);
            return;
        }
    }

    /**
     * MONITOR priority means the leave is final when this runs. getPlayer gives null for an
     * offline member, who is skipped. A marked player's invasion ends as KICKED.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onKingdomLeave(KingdomLeaveEvent e) {
        Player player = e.getKingdomPlayer().getPlayer();
        if (player == null) return;
        if (!player.hasMetadata(Invasion.METADATA)) return;

        e.getKingdomPlayer().getInvading().getInvasion().end(InvasionResult.KICKED);

    }

    /**
     * A death inside a session decides the invasion. A dying player gives DIED, and any other
     * session entity, the champion, gives SUCCESS.
     */
    @EventHandler
    public void onInvadeEnd(EntityDeathEvent e) {
        KingdomInvadeEndEvent.InvasionResult result;

        LivingEntity entity = e.getEntity();
        Land land = Invasion.getLandFromSession(entity);
        // Outside a session, a dead player who belongs to a kingdom counts as a defender, and each
        // of that kingdom's lands under attack records a defender death.
        if (land == null) {
            if (entity instanceof Player) {
                Kingdom kingdom = KingdomPlayer.getKingdomPlayer((Player) entity).getKingdom();
                if (kingdom == null) return;
                for (Land l : kingdom.getLandsUnderAttack())
                    l.getInvasion().defenderDeath();
            }
            return;
        }

        boolean player = entity instanceof Player;
        result = player ? InvasionResult.DIED : InvasionResult.SUCCESS;
        // Only non-player deaths broadcast a message. The list is chosen by the damage cause in
        // config form. It falls back to the defaults list when there is no last damage cause or
        // when the cause's list is empty.
        if (!player) {
            EntityDamageEvent damage = entity.getLastDamageCause();
            String causeString = damage == null ? "defaults" : StringUtils.configOption(damage.getCause());
            List<String> messages = KingdomsConfig.INVASIONS.getConfig().getStringList("champion-death-messages." + causeString);
            if (messages.isEmpty())
                messages = KingdomsConfig.INVASIONS.getConfig().getStringList("champion-death-messages.defaults");

            // nextInt(0, size) has an exclusive upper bound, so with three messages it picks index
            // 0, 1 or 2 with equal chance.
            String raw = messages.get(ThreadLocalRandom.current().nextInt(0, messages.size()));
            // The land owner's kingdom placeholders are filled first. Then, only when the last hit
            // came directly from a player, that player's placeholders are filled.
            raw = KingdomsPlaceholder.translatePlaceholders(land.getKingdom(), raw);

            if (damage instanceof EntityDamageByEntityEvent) {
                EntityDamageByEntityEvent byEntity = (EntityDamageByEntityEvent) damage;
                if (byEntity.getDamager() instanceof Player)
                    raw = ServiceHandler.translatePlaceholders((Player) byEntity.getDamager(), raw);
            }

            // A non-null complex message is sent as a chat component to every online player.
            // Otherwise the raw text is colorized and sent as plain text. The console gets plain
            // text in both cases.
            TextComponent complexMessage = HoverLang.getComplexMessage(null, raw);
            if (complexMessage == null) raw = MessageHandler.colorize(raw);

            for (Player online : Bukkit.getOnlinePlayers()) {
                if (complexMessage == null) {
                    online.sendMessage(raw);
                    continue;
                }
                online.spigot().sendMessage(complexMessage);
            }
            if (complexMessage == null)
                Bukkit.getConsoleSender().sendMessage(raw);
            else
                Bukkit.getConsoleSender().sendMessage(complexMessage.toPlainText());
        }


        // The invasion is ended after the broadcast, for both results.
        Invasion invasion = land.getInvasion();
        invasion.end(result);
    }

    /**
     * Two filters run in order: the invasion command list for marked players, then the disabled
     * commands for the relation with the kingdom that owns the land the player stands on. Admins
     * skip both.
     */
    @EventHandler(ignoreCancelled = true)
    public void onCommand(PlayerCommandPreprocessEvent e) {
        Player player = e.getPlayer();
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (kp.isAdmin()) return;

        String message = e.getMessage();
        // The slash is dropped. "lower" is the whole line in lower case, while name and arguments
        // keep the original case and are split at the first space. For "/Home set x": lower is
        // "home set x", name is "Home" and arguments are "set x".
        String lower = message.substring(1).toLowerCase(Locale.ENGLISH);
        String cmd = message.substring(1);
        int space = cmd.indexOf(' ');
        String name = space == -1 ? cmd : cmd.substring(0, space);
        String arguments = space == -1 ? "" : cmd.substring(space + 1);
        PluginCommand command = Bukkit.getPluginCommand(name);
        boolean smart = KingdomsConfig.Invasions.COMMANDS_SMART_COMMAND.getManager().getBoolean();

        if (player.hasMetadata(Invasion.METADATA)) {
            List<String> commands = KingdomsConfig.Invasions.COMMANDS_LIST.getManager().getStringList();
            if (!commands.isEmpty()) {
                boolean whitelist = KingdomsConfig.Invasions.COMMANDS_WHITELIST.getManager().getBoolean();
                boolean containsString = false;
                for (String commandPath : commands) {
                    // In smart mode with a resolved command, an entry matches when its first word
                    // resolves to the same PluginCommand object and any further words start the
                    // arguments. The plain prefix test on the lowercased line still applies. Entry
                    // "k home" matches "/kingdoms home" if "k" and "kingdoms" resolve to the same
                    // command.
                    if (smart && command != null) {
                        int i = commandPath.indexOf(' ');
                        if (((command == Bukkit.getPluginCommand(i == -1 ? commandPath : commandPath.substring(0, i))) &&
                                (i == -1 || arguments.startsWith(commandPath.substring(i + 1)))) ||
                                lower.startsWith(commandPath)) {
                            containsString = true;
                            break;
                        }
                    } else {
                        if (lower.startsWith(commandPath)) {
                            containsString = true;
                            break;
                        }
                    }
                }

                // This cancels in two cases: whitelist mode with no matching entry, or blacklist
                // mode with a match.
                if (whitelist != containsString) {
                    e.setCancelled(true);
                    KingdomsLang.INVASION_BLOCKED_COMMAND.sendMessage(player, "%cmd%", e.getMessage());
                }

            }
        }

        // Returning here means a command already blocked by the invasion list is not checked
        // again, so the player gets one message.
        if (e.isCancelled()) return;

        Land land = Land.getLand(player.getLocation());
        Kingdom kingdom = land == null ? null : land.getKingdom();
        if (kingdom == null) return;

        // The list is read from relations.<relation>.disabled-commands, and entries are matched as
        // prefixes of the lowercased line.
        KingdomRelation relation = kingdom.getRelationWith(kp.getKingdom());
        List<String> disabledCommands = KingdomsConfig.RELATIONS.getConfig().getStringList("relations." + StringUtils.configOption(relation) + ".disabled-commands");

        for (String c : disabledCommands) {
            if (!lower.startsWith(c)) continue;
            KingdomsLang.RELATIONS_DISABLED_COMMANDS.sendMessage(player, "%cmd%", e.getMessage());
            e.setCancelled(true);
            break;
        }
    }

    /**
     * Only right-clicks with an item in hand by a marked player who is not an admin are filtered.
     * Returning when whitelist equals isOneOf covers both modes: in whitelist mode listed items
     * pass, in blacklist mode unlisted items pass, and everything else is cancelled.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = e.getPlayer();
        if (!player.hasMetadata(Invasion.METADATA)) return;
        if (e.getItem() == null) return;

        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (kp.isAdmin()) return;

        boolean whitelist = KingdomsConfig.Invasions.ITEMS_WHITELIST.getManager().getBoolean();
        List<String> list = KingdomsConfig.Invasions.ITEMS_LIST.getManager().getStringList();
        XMaterial id = XMaterial.matchXMaterial(e.getItem());
        if (whitelist == id.isOneOf(list)) return;
        e.setCancelled(true);
        // The item name is filled into %item%.
        KingdomsLang.INVASION_BLOCKED_ITEM.sendMessage(player, "%item%", id.toString());
    }

    /**
     * The ALLOW_INVASION_TELEPORTATION marker lets one teleport through and is removed as it is
     * used. Without it, every teleport is blocked when teleportation is disabled. When it is
     * enabled, only teleports within the same world, compared by world UID, pass.
     */
    @EventHandler(ignoreCancelled = true, priority = EventPriority.HIGHEST)
    public void onTeleport(PlayerTeleportEvent e) {
        Player player = e.getPlayer();
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.isInvading() || kp.isAdmin()) return;

        if (player.hasMetadata("ALLOW_INVASION_TELEPORTATION")) {
            player.removeMetadata("ALLOW_INVASION_TELEPORTATION", Kingdoms.get());
            return;
        }

        if (!KingdomsConfig.Invasions.ALLOW_TELEPORTATION.getManager().getBoolean()) {
            e.setCancelled(true);
            KingdomsLang.INVASION_BLOCKED_TELEPORTATION.sendMessage(player);
            return;
        }

        if (e.getFrom().getWorld().getUID().equals(e.getTo().getWorld().getUID())) return;
        e.setCancelled(true);
        KingdomsLang.INVASION_BLOCKED_WORLD_CHANGE.sendMessage(player);
    }

    @EventHandler(ignoreCancelled = true)
    public void onChampionTeleport(EntityPortalEvent e) {
        Entity entity = e.getEntity();
        if (entity instanceof Player) return;
        if (entity.hasMetadata(Invasion.METADATA)) e.setCancelled(true);
    }

    /**
     * Uses the player's invading land rather than the marker. A quitting player with an invasion
     * ends it as LOGOUT.
     */
    @EventHandler
    public void onLogout(PlayerQuitEvent e) {
        Player p = e.getPlayer();
        KingdomPlayer player = KingdomPlayer.getKingdomPlayer(p);

        Land land = player.getInvading();
        if (land == null) return;
        land.getInvasion().end(InvasionResult.LOGOUT);
    }

    /**
     * Any living entity tied to a session is redirected to the session's invader whenever the
     * event target differs from the invader, including a null target. This handler has no
     * ignoreCancelled, so it also runs on targeting that other listeners cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChampionTarget(EntityTargetEvent e) {
        if (!(e.getEntity() instanceof LivingEntity)) return;
        Land land = Invasion.getLandFromSession((LivingEntity) e.getEntity());
        if (land == null) return;

        Invasion invasion = land.getInvasion();
        Player invader = invasion.getInvaderPlayer();
        if (e.getTarget() != invader) e.setTarget(invader);
    }

    /**
     * Cancels every transformation of a marked entity, such as a zombie turning into a drowned, so
     * the champion stays the same entity.
     */
    public static final class AdvancedInvasionManager implements Listener {
        @EventHandler(ignoreCancelled = true)
        public void championTransformEvent(EntityTransformEvent e) {
            if (e.getEntity().hasMetadata(Invasion.METADATA)) e.setCancelled(true);
        }
    }
}
