/*
 * Handles the enemy subcommand, which makes two kingdoms enemies at once, with no request to the
 * target and no acceptance by it. After checks for sender type, argument count, kingdom
 * membership, the ENEMY permission, target existence, self-targeting and an existing enmity, it
 * fires a KingdomRelationshipChangeEvent. If the event is not cancelled, it writes ENEMY into both
 * kingdoms' relation maps, removes pending requests in both directions and notifies the online
 * members of each kingdom. tabComplete offers kingdom names that are neither the sender's own nor
 * already enemies.
 */
package org.renvaro.commands.general.relation;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.general.KingdomRelationshipChangeEvent;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandEnemy extends KingdomsCommand {
    public CommandEnemy() {
        super("enemy", KingdomsLang.COMMAND_ENEMY_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
            return;
        }
        Player player = (Player) sender;
        if (args.length < 1) {
            // The usage message goes to sender, which is the same object as player here.
            KingdomsLang.COMMAND_ENEMY_USAGE.sendMessage(sender);
            return;
        }
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }
        if (!kp.hasPermission(DefaultKingdomPermission.ENEMY)) {
            DefaultKingdomPermission.ENEMY.sendDeniedMessage(player);
            return;
        }
        Kingdom targetKingdom = Kingdom.getKingdom(args[0]);
        if (targetKingdom == null) {
            KingdomsLang.COMMAND_ENEMY_KINGDOM_NOT_FOUND.sendMessage(player, "%kingdom%", args[0]);
            return;
        }
        Kingdom kingdom = kp.getKingdom();
        if (kingdom.getId().equals(targetKingdom.getId())) {
            KingdomsLang.COMMAND_ENEMY_SELF.sendMessage(player, "%kingdom%", targetKingdom.getName());
            return;
        }
        // Only an existing ENEMY relation stops the command, so allies and kingdoms in any other
        // relation can be turned into enemies directly.
        if (kingdom.getRelationWith(targetKingdom) == KingdomRelation.ENEMY) {
            KingdomsLang.COMMAND_ENEMY_ALREADY.sendMessage(player, "%kingdom%", targetKingdom.getName());
            return;
        }
        KingdomRelationshipChangeEvent relationshipChangeEvent = new KingdomRelationshipChangeEvent(kingdom, targetKingdom, KingdomRelation.ENEMY);
        Bukkit.getPluginManager().callEvent(relationshipChangeEvent);
        // A cancelled event leaves relations and pending requests unchanged.
        if (relationshipChangeEvent.isCancelled()) return;
        kingdom.getRelations().put(targetKingdom.getId(), KingdomRelation.ENEMY);
        targetKingdom.getRelations().put(kingdom.getId(), KingdomRelation.ENEMY);
        // Removing both requests drops any pending ally or other request between the pair, so the
        // ally command no longer finds a request from the other side to accept.
        kingdom.getRelationshipRequests().remove(targetKingdom.getId());
        targetKingdom.getRelationshipRequests().remove(kingdom.getId());
        // Messages are sent after the relation maps change, and each side sees the other kingdom's
        // name.
        for (Player online : kingdom.getOnlineMembers())
            KingdomsLang.COMMAND_ENEMY_ENEMIES.sendMessage(online, "%kingdom%", targetKingdom.getName());
        for (Player online : targetKingdom.getOnlineMembers())
            KingdomsLang.COMMAND_ENEMY_ENEMIES.sendMessage(online, "%kingdom%", kingdom.getName());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (sender instanceof Player) {
            KingdomPlayer kp = KingdomPlayer.getKingdomPlayer((Player) sender);
            if (kp.hasKingdom()) {
                Kingdom k = kp.getKingdom();

                return TabCompleteManager.getKingdoms(args[0],
                        e -> !k.getName().equalsIgnoreCase(e) && k.getRelationWith(Kingdom.getKingdom(e)) != KingdomRelation.ENEMY);
            }
        }

        return new ArrayList<>();
    }
}
