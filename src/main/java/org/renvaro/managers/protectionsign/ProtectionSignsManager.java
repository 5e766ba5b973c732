package org.renvaro.managers.protectionsign;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.ProtectionSign;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Protection signs: a sign whose first line is {@code [Protect]}, put on a container or a door in
 * the land of the writer's kingdom, keeps that block for the writer. Each other line names who
 * else may use it: a player, or {@code #kingdom} for a kingdom's members; a leading {@code -}
 * refuses them instead. A line {@code *password} sets a password (the line is blanked): anyone
 * else refused is asked for it and, typing it in the chat, may use the block from then on. Only
 * the owner and admins break the block or its sign, which ends the protection.
 */
public final class ProtectionSignsManager implements Listener {
    private static final String TAG = "[protect]";
    private final Map<UUID, ProtectionSign> askedForPassword = new ConcurrentHashMap<>();

    /**
     * The block a sign is put on: behind a wall sign, under a standing one.
     */
    private static Block getAttached(Block sign) {
        return sign.getBlockData() instanceof WallSign ? sign.getRelative(((WallSign) sign.getBlockData()).getFacing().getOppositeFace())
                : sign.getRelative(BlockFace.DOWN);
    }

    private static @Nullable ProtectionSign getProtection(Block block) {
        Land land = Land.getLand(block);
        return land == null ? null : land.getProtectedBlocks().get(SimpleLocation.of(block));
    }

    /**
     * The protection of the block, or of the block it is the sign of.
     */
    private static @Nullable ProtectionSign find(Block block) {
        ProtectionSign protection = getProtection(block);
        if (protection != null) return protection;
        protection = getProtection(getAttached(block));
        return protection != null && protection.getSign().equals(SimpleLocation.of(block)) ? protection : null;
    }

    private static boolean isOwnerOrAdmin(Player player, ProtectionSign protection) {
        return protection.getOwner().equals(player.getUniqueId()) || KingdomPlayer.getKingdomPlayer(player).isAdmin();
    }

    /**
     * A player named on the sign goes by that; otherwise their kingdom, if named.
     */
    private static boolean canUse(Player player, ProtectionSign protection) {
        if (isOwnerOrAdmin(player, protection)) return true;
        Boolean allowed = protection.getPlayers().get(player.getUniqueId());
        UUID kingdom = KingdomPlayer.getKingdomPlayer(player).getKingdomId();
        if (allowed == null && kingdom != null) allowed = protection.getKingdoms().get(kingdom);
        return allowed != null && allowed;
    }

    private static String getOwnerName(ProtectionSign protection) {
        return Bukkit.getOfflinePlayer(protection.getOwner()).getName();
    }

    @EventHandler(ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        if (!TAG.equalsIgnoreCase(event.getLine(0).trim())) return;
        Player player = event.getPlayer();
        Block block = getAttached(event.getBlock());
        Land land = Land.getLand(block);
        UUID kingdom = KingdomPlayer.getKingdomPlayer(player).getKingdomId();
        if (Regulator.detectInteractableType(block.getType()) == null || land == null || kingdom == null || !kingdom.equals(land.getKingdomId())) {
            KingdomsLang.PROTECTION_SIGN_CANT_PROTECT.sendMessage(player);
            return;
        }
        SimpleLocation location = SimpleLocation.of(block);
        ProtectionSign current = land.getProtectedBlocks().get(location);
        if (current != null && !current.getOwner().equals(player.getUniqueId())) {
            event.setCancelled(true);
            KingdomsLang.PROTECTION_SIGN_LOCKED.sendMessage(player, "%owner%", getOwnerName(current));
            return;
        }

        Map<UUID, Boolean> players = new HashMap<>(), kingdoms = new HashMap<>();
        String password = null;
        for (int i = 1; i < 4; i++) {
            String line = event.getLine(i).trim();
            if (line.startsWith("*") && line.length() > 1) {
                password = line.substring(1);
                event.setLine(i, "");
                continue;
            }
            boolean allowed = !line.startsWith("-");
            if (!allowed) line = line.substring(1);
            if (line.startsWith("#")) {
                Kingdom named = Kingdom.getKingdom(line.substring(1));
                if (named != null) kingdoms.put(named.getId(), allowed);
            } else if (!line.isEmpty()) {
                players.put(Bukkit.getOfflinePlayer(line).getUniqueId(), allowed);
            }
        }
        land.getProtectedBlocks().put(location, new ProtectionSign(location, SimpleLocation.of(event.getBlock()), player.getUniqueId(),
                ProtectionSign.ProtectionType.PROTECTED, password, System.currentTimeMillis(), players, kingdoms));
        KingdomsLang.PROTECTION_SIGN_PROTECTED.sendMessage(player);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Player player = event.getPlayer();
        ProtectionSign protection = getProtection(event.getClickedBlock());
        if (protection == null || canUse(player, protection)) return;

        event.setCancelled(true);
        if (protection.hasPassword()) {
            askedForPassword.put(player.getUniqueId(), protection);
            KingdomsLang.PROTECTION_SIGN_PASSWORD.sendMessage(player, "%owner%", getOwnerName(protection));
        } else {
            KingdomsLang.PROTECTION_SIGN_LOCKED.sendMessage(player, "%owner%", getOwnerName(protection));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        ProtectionSign protection = find(event.getBlock());
        if (protection == null) return;
        Player player = event.getPlayer();
        if (!isOwnerOrAdmin(player, protection)) {
            event.setCancelled(true);
            KingdomsLang.PROTECTION_SIGN_LOCKED.sendMessage(player, "%owner%", getOwnerName(protection));
            return;
        }
        Land.getLand(protection.getLocation()).getProtectedBlocks().remove(protection.getLocation());
        KingdomsLang.PROTECTION_SIGN_REMOVED.sendMessage(player);
    }

    /**
     * The next chat line of a player asked for a password is the password, and nobody else sees it.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPassword(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        ProtectionSign protection = askedForPassword.remove(player.getUniqueId());
        if (protection == null) return;

        event.setCancelled(true);
        if (event.getMessage().equals(protection.getPassword())) {
            protection.getPlayers().put(player.getUniqueId(), true);
            KingdomsLang.PROTECTION_SIGN_UNLOCKED.sendMessage(player);
        } else {
            KingdomsLang.PROTECTION_SIGN_PASSWORD_WRONG.sendMessage(player);
        }
    }
}
