/*
 * Turns items tagged with a turret style into turrets, whether the player right-clicks a block
 * face or places the item as a block. Both paths go through place, which checks the kingdom, the
 * claim and the permission, fires a cancellable place event, and then records the turret in the
 * land's turret map, keyed by block location. getTurret reads that map, so later clicks and breaks
 * on the block find the turret there. Both first pass canManage, then fire their own cancellable
 * event before opening the GUI or handing the break to the turret.
 */
package org.renvaro.managers.turrets;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.land.KingdomItemStyle;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.land.turrets.Turret;
import org.renvaro.constants.land.turrets.TurretRegistry;
import org.renvaro.constants.land.turrets.TurretType;
import org.renvaro.constants.land.turrets.objects.InfernoTurret;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.items.KingdomItemBreakEvent;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.events.items.KingdomItemPlaceEvent;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.land.LandTurretWatcher;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;
import org.renvaro.utils.nbt.ItemNBT;
import org.renvaro.utils.nbt.NBTTagCompound;
import org.renvaro.utils.nbt.NBTType;
import org.renvaro.utils.xseries.XBlock;

/**
 * Placing turrets from their items on the kingdom's land, opening a turret's GUI by clicking it,
 * and breaking it, which gives its item back. Another kingdom's turrets are managed only with the
 * manage-turrets attribute of the land's kingdom or of the land's regulator.
 */
public final class TurretFactory implements Listener {
    /**
     * Looks the block up by its exact location in its land's turret map. It returns null for a
     * block in no land or with no turret, and the explosion filter also relies on it.
     */
    public static @Nullable Turret getTurret(@NonNull Block block) {
        Land land = Land.getLand(block);
        return land == null ? null : land.getTurrets().get(SimpleLocation.of(block));
    }

    /**
     * Admins pass first, then the relation attribute between the player's kingdom and the land's
     * kingdom, then the land regulator's attribute for this player. On refusal it has already sent
     * the message and the error sound, so callers only need to stop.
     */
    private static boolean canManage(@NonNull Player player, @NonNull KingdomPlayer kingdomPlayer, @NonNull Land land) {
        if (kingdomPlayer.isAdmin() || KingdomRelation.Attribute.MANAGE_TURRETS.hasAttribute(kingdomPlayer.getKingdom(), land.getKingdom())) return true;
        Regulator regulator = LandTurretWatcher.getRegulator(land);
        if (regulator != null && regulator.hasAttribute(player, Regulator.Attribute.MANAGE_TURRETS)) return true;
        KingdomsLang.TURRET_OTHER_KINGDOMS.sendMessage(player);
        KingdomsConfig.errorSound(player);
        return false;
    }

    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Turret turret = getTurret(e.getClickedBlock());
        // A click on a turret never places another one. Sneaking skips the GUI and leaves the
        // click uncancelled, so the game handles it.
        if (turret != null) {
            if (!e.getPlayer().isSneaking()) onTurretInteract(e, turret);
            return;
        }

        ItemStack item = e.getItem();
        if (item == null) return;
        NBTTagCompound nbt = ItemNBT.getTag(item);
        KingdomItemStyle style = getStyle(nbt);
        if (style == null) return;

        // The turret goes into the block beside the clicked face; clicking the top of a block at y
        // 64 targets y 65. Nothing happens unless that spot is air.
        Block block = e.getClickedBlock().getRelative(e.getBlockFace());
        if (!XBlock.isAir(block.getType())) return;
        // Cancelled before placing so the game does not also use the item on the clicked block.
        // One item is taken from the stack only when place succeeds.
        e.setCancelled(true);
        if (place(KingdomItemPlaceEvent.fromInteractEvent(e, block), style, nbt)) item.setAmount(item.getAmount() - 1);
    }

    /**
     * A turret item placed as a block places its turret there, or nothing.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent e) {
        NBTTagCompound nbt = ItemNBT.getTag(e.getItemInHand());
        KingdomItemStyle style = getStyle(nbt);
        // Untagged items are left to the game. A tagged item whose turret cannot be placed is not
        // placed as a block either.
        if (style != null && !place(e, style, nbt)) e.setCancelled(true);
    }

    private static @Nullable KingdomItemStyle getStyle(@NonNull NBTTagCompound nbt) {
        // Items without the string tag give no style, so ordinary items are ignored.
        String name = nbt.get(TurretType.METADATA, NBTType.STRING);
        return name == null ? null : TurretRegistry.getStyle(name);
    }

    private static boolean place(BlockPlaceEvent e, KingdomItemStyle style, NBTTagCompound nbt) {
        Player player = e.getPlayer();
        Block block = e.getBlockPlaced();
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(player);
        if (!kingdomPlayer.hasKingdom()) {
            KingdomsLang.TURRET_NO_KINGDOM.sendMessage(player);
            KingdomsConfig.errorSound(player);
            return false;
        }
        Land land = Land.getLand(block);
        if (land == null || !land.isClaimed()) {
            KingdomsLang.TURRET_UNCLAIMED_PLACE.sendMessage(player);
            KingdomsConfig.errorSound(player);
            return false;
        }
        if (!canManage(player, kingdomPlayer, land)) return false;

        // The turret is built from the item's tag before the event so listeners can see it.
        // Nothing is stored until the event passes.
        Turret turret = style.build(SimpleLocation.of(block), kingdomPlayer, nbt);
        KingdomItemPlaceEvent<Turret> event = new KingdomItemPlaceEvent<>(e, kingdomPlayer, land, turret);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;

        // Once stored here, getTurret finds the turret. The block's material is then set to match
        // the turret's level.
        land.getTurrets().put(turret.getLocation(), turret);
        block.setType(style.getBlockMaterial(turret.getLevel()));
        turret.spawnHolograms(land.getKingdom());
        turret.playSound("place");
        turret.displayParticle("place");
        return true;
    }

    private static void onTurretInteract(PlayerInteractEvent e, Turret turret) {
        // Cancelled even when the player may not manage the turret, so the turret block is never
        // used as an ordinary block.
        e.setCancelled(true);
        Player player = e.getPlayer();
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(player);
        Land land = turret.getLand();
        if (!canManage(player, kingdomPlayer, land)) return;
        // The GUI acts for the clicker's kingdom.
        if (!kingdomPlayer.hasKingdom()) return;

        KingdomItemInteractEvent<Turret> event = new KingdomItemInteractEvent<>(e, kingdomPlayer, land, turret);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) turret.getType().getType().open(event, false);
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {
        Turret turret = getTurret(e.getBlock());
        if (turret == null) return;
        Player player = e.getPlayer();
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(player);
        Land land = turret.getLand();
        // canManage has already told the player why, so the break is only cancelled here.
        if (!canManage(player, kingdomPlayer, land)) {
            e.setCancelled(true);
            return;
        }

        KingdomItemBreakEvent<Turret> event = new KingdomItemBreakEvent<>(e, kingdomPlayer, land, turret);
        Bukkit.getPluginManager().callEvent(event);
        // A listener cancelling the turret event also cancels the block break.
        if (event.isCancelled()) {
            e.setCancelled(true);
            return;
        }

        if (turret instanceof InfernoTurret) ((InfernoTurret) turret).stop();
        turret.playSound("break");
        turret.displayParticle("break");
        // The block itself drops nothing; the turret's own onBreak receives the kingdom and the
        // block's location.
        e.setDropItems(false);
        turret.onBreak(land.getKingdom(), e.getBlock().getLocation());
    }
}
