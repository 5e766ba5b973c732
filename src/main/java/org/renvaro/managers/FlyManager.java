package org.renvaro.managers;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.land.structures.managers.Regulator;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.lands.LandChangeEvent;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * In claimed land a player flies only where the land's kingdom gives their kingdom the relation
 * attribute {@code FLY} (or the land's regulator gives them its {@code FLY}); members and admins
 * always may. Taking off there is refused, and a flying player who walks into such land falls.
 */
public final class FlyManager implements Listener {
    /**
     * The land's kingdom when the player may not fly there, otherwise null.
     */
    private static @Nullable Kingdom forbiddenBy(Player player, @Nullable Land land) {
        // Unclaimed land, or land without a kingdom, never forbids flying.
        Kingdom owner = land == null ? null : land.getKingdom();
        KingdomPlayer kingdomPlayer = KingdomPlayer.getKingdomPlayer(player);
        if (owner == null || kingdomPlayer.isAdmin() || KingdomRelation.Attribute.FLY.hasAttribute(kingdomPlayer.getKingdom(), owner)) return null;
        // Land is not null here, since owner was taken from it.
        if (land.getStructure() instanceof Regulator && ((Regulator) land.getStructure()).hasAttribute(player, Regulator.Attribute.FLY)) return null;
        return owner;
    }

    /**
     * Skips take-offs already refused elsewhere, so no second message is sent.
     */
    @EventHandler(ignoreCancelled = true)
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        Player player = event.getPlayer();
        // Only taking off is checked; creative and spectator players fly anywhere.
        if (!event.isFlying() || player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) return;
        Kingdom owner = forbiddenBy(player, Land.getLand(player.getLocation()));
        if (owner == null) return;
        event.setCancelled(true);
        KingdomsLang.LAND_FLY.sendMessage(player, "%kingdom%", owner.getName());
    }

    @EventHandler
    public void onLandChange(LandChangeEvent event) {
        Player player = event.getPlayer();
        // Players on the ground are left to the take-off check.
        if (!player.isFlying()) return;
        Kingdom owner = forbiddenBy(player, event.getTo().getLand());
        if (owner == null) return;
        event.getKingdomPlayer().disableFlying(player);
        // The message goes only when the player has stopped flying after the call.
        if (!player.isFlying()) KingdomsLang.LAND_FLY.sendMessage(player, "%kingdom%", owner.getName());
    }
}
