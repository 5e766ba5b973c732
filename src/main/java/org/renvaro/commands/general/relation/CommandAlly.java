/*
 * Handles the ally subcommand, which builds alliances between kingdoms through a two-step request.
 * When the sender's kingdom already holds an ALLY request from the target, runCommand fires a
 * KingdomRelationshipChangeEvent and, unless it is cancelled, records ALLY on both kingdoms and
 * clears both pending requests. Otherwise it sends a new ALLY request to the target. The sender
 * needs a kingdom and the ALLIANCE permission, and the target must exist, differ from the sender's
 * kingdom and not already be an ally.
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
import org.renvaro.constants.kingdom.model.KingdomRelationshipRequest;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.general.KingdomRelationshipChangeEvent;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAlly extends KingdomsCommand {
    public CommandAlly() {
        super("ally", KingdomsLang.COMMAND_ALLY_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
            return;
        }
        Player player = (Player) sender;
        if (args.length < 1) {
            KingdomsLang.COMMAND_ALLY_USAGE.sendMessage(player);
            return;
        }
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }
        if (!kp.hasPermission(DefaultKingdomPermission.ALLIANCE)) {
            DefaultKingdomPermission.ALLIANCE.sendDeniedMessage(player);
            return;
        }
        // The first argument is looked up as a kingdom name, and an unknown name is echoed back in
        // the error.
        Kingdom targetKingdom = Kingdom.getKingdom(args[0]);
        if (targetKingdom == null) {
            KingdomsLang.COMMAND_ALLY_KINGDOM_NOT_FOUND.sendMessage(player, "%kingdom%", args[0]);
            return;
        }
        Kingdom kingdom = kp.getKingdom();
        // Kingdoms are compared by id, not by name.
        if (kingdom.getId().equals(targetKingdom.getId())) {
            KingdomsLang.COMMAND_ALLY_SELF.sendMessage(player, "%kingdom%", targetKingdom.getName());
            return;
        }

        if (kingdom.getRelationWith(targetKingdom) == KingdomRelation.ALLY) {
            KingdomsLang.COMMAND_ALLY_ALREADY.sendMessage(player, "%kingdom%", targetKingdom.getName());
            return;
        }

        // A request this kingdom already sent is found in the target's request map under this
        // kingdom's id, so repeating the command does not send a second one.
        if (targetKingdom.getRelationshipRequests().containsKey(kingdom.getId())) {
            KingdomsLang.COMMAND_ALLY_ALREADY_REQUESTED.sendMessage(player, "%kingdom%", targetKingdom.getName());
            return;
        }

        // The target's pending request to us is only removed once the alliance is made, so a
        // different-relation request stays pending.
        KingdomRelationshipRequest request = kingdom.getRelationshipRequests().get(targetKingdom.getId());
        // This reverse lookup finds a request the target sent to this kingdom. For example, if A's
        // request to B sits in B's map, where the check above looks, then when B runs ally A this
        // lookup in B's map finds it and the alliance is formed instead of a new request.
        if (request != null) {
            KingdomRelation relation = request.getRelation();
            if (relation != KingdomRelation.ALLY) {
                KingdomsLang.COMMAND_ALLY_ANOTHER_REQUEST.sendMessage(player, "%kingdom%", targetKingdom.getName(), "%relation%", relation.getColor() + relation.getName());
                return;
            }
            // ALLY each other!
            KingdomRelationshipChangeEvent relationshipChangeEvent = new KingdomRelationshipChangeEvent(kingdom, targetKingdom, KingdomRelation.ALLY);
            // Listeners may cancel the event, and it is fired before any message or relation
            // change.
            Bukkit.getPluginManager().callEvent(relationshipChangeEvent);
            // A cancelled event returns before relations change, and the incoming request stays.
            if (relationshipChangeEvent.isCancelled()) return;
            for (Player online : kingdom.getOnlineMembers())
                KingdomsLang.COMMAND_ALLY_ALLIES.sendMessage(online, "%kingdom%", targetKingdom.getName());
            for (Player online : targetKingdom.getOnlineMembers())
                KingdomsLang.COMMAND_ALLY_ALLIES.sendMessage(online, "%kingdom%", kingdom.getName());
            // relation is ALLY at this point, since any other value has already returned above.
            kingdom.getRelations().put(targetKingdom.getId(), relation);
            targetKingdom.getRelations().put(kingdom.getId(), relation);
            // Clears the requests in both directions so no stale entry survives the alliance.
            kingdom.getRelationshipRequests().remove(targetKingdom.getId());
            targetKingdom.getRelationshipRequests().remove(kingdom.getId());
            return;
        }
        // No request exists in either direction, so a new ALLY request is sent and the target's
        // online members are told which kingdom asked.
        kingdom.sendRelationshipRequest(kp, targetKingdom, KingdomRelation.ALLY);
        KingdomsLang.COMMAND_ALLY_SENDER.sendMessage(player, "%kingdom%", targetKingdom.getName());
        for (Player online : targetKingdom.getOnlineMembers())
            KingdomsLang.COMMAND_ALLY_RECEIVER.sendMessage(online, "%kingdom%", kingdom.getName());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (sender instanceof Player) {
            KingdomPlayer kp = KingdomPlayer.getKingdomPlayer((Player) sender);
            if (kp.hasKingdom()) {
                Kingdom k = kp.getKingdom();

                // Drops the sender's own kingdom name, compared case-insensitively, and kingdoms
                // already allied; args[0] is passed as the typed text.
                return TabCompleteManager.getKingdoms(args[0],
                        e -> !k.getName().equalsIgnoreCase(e) && k.getRelationWith(Kingdom.getKingdom(e)) != KingdomRelation.ALLY);
            }
        }

        return new ArrayList<>();
    }
}
