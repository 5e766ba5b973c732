/*
 * Runs the truce command as a two-step handshake: the first kingdom to ask sends a request through
 * sendRelationshipRequest, and when the other kingdom runs the command back, the pending request
 * is accepted. Acceptance fires a cancellable KingdomRelationshipChangeEvent, notifies the online
 * members of both kingdoms, writes the relation into both kingdoms' relations maps and clears the
 * requests in both directions. Tab completion offers kingdom names other than the player's own
 * that are not already in truce.
 */
package org.renvaro.commands.general.relation;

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

public class CommandTruce extends KingdomsCommand {
    public CommandTruce() {
        super("truce", KingdomsLang.COMMAND_TRUCE_DESCRIPTION);
    }
    
    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }
        
        var player = (Player) sender;
        if (args.length < 1) {
            KingdomsLang.COMMAND_TRUCE_USAGE.sendMessage(sender);
            return;
        }
        
        var kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }
        // Permission is checked before the target is looked up, so a player without TRUCE is
        // denied even when the name is mistyped.
        if (!kp.hasPermission(DefaultKingdomPermission.TRUCE)) {
            DefaultKingdomPermission.TRUCE.sendDeniedMessage(player);
            return;
        }
        
        var kingdom = Kingdom.getKingdom(args[0]);
        if (kingdom == null) {
            KingdomsLang.COMMAND_TRUCE_KINGDOM_NOT_FOUND.sendMessage(player, "%kingdom%", args[0]);
            return;
        }
        
        var pK = kp.getKingdom();
        if (pK.getId().equals(kingdom.getId())) {
            KingdomsLang.COMMAND_TRUCE_SELF.sendMessage(player, "%kingdom%", kingdom.getName());
            return;
        }
        
        if (pK.getRelationWith(kingdom) == KingdomRelation.TRUCE) {
            KingdomsLang.COMMAND_TRUCE_ALREADY.sendMessage(player, "%kingdom%", kingdom.getName());
            return;
        }
        
        // A request this kingdom sent sits in the target's request map under this kingdom's id; if
        // one is there, a second request is refused.
        if (kingdom.getRelationshipRequests().containsKey(pK.getId())) {
            KingdomsLang.COMMAND_TRUCE_ALREADY_REQUESTED.sendMessage(player, "%kingdom%", kingdom.getName());
            return;
        }
        
        // An entry in this kingdom's own request map under the target's id is the target's request
        // to us, so finding one turns this call into an acceptance instead of a new request.
        var r = pK.getRelationshipRequests().get(kingdom.getId());
        if (r != null) {
            //ofc only truce requests are allowed
            var relation = r.getRelation();
            // A pending request for some other relation blocks the truce, and the message names
            // that relation in its color.
            if (relation != KingdomRelation.TRUCE) {
                KingdomsLang.COMMAND_TRUCE_ANOTHER_REQUEST
                        .sendMessage(player,
                                "%kingdom%", kingdom.getName(),
                                "%relation%", relation.getColor() + relation.getName());
                return;
            }
            
            var event = new KingdomRelationshipChangeEvent(pK, kingdom, KingdomRelation.TRUCE);
            Bukkit.getPluginManager().callEvent(event);
            // If a listener cancels, nothing is announced or stored and both request entries stay
            // as they were.
            if (event.isCancelled()) return;
            
            for (var p : pK.getOnlineMembers())
                KingdomsLang.COMMAND_TRUCE_TRUCES
                        .sendMessage(p, "%kingdom%", kingdom.getName());
            for (var p : kingdom.getOnlineMembers())
                KingdomsLang.COMMAND_TRUCE_TRUCES
                        .sendMessage(p, "%kingdom%", pK.getName());
            
            // The relation here is TRUCE, given the check above. It is written in both directions
            // so getRelationWith agrees from either side, and both request entries are then
            // removed so the handshake cannot be accepted again.
            pK.getRelations().put(kingdom.getId(), relation);
            kingdom.getRelations().put(pK.getId(), relation);
            pK.getRelationshipRequests().remove(kingdom.getId());
            kingdom.getRelationshipRequests().remove(pK.getId());
            
        } else {
            // With no request pending from the target, this kingdom's request is sent; only the
            // sender and the target's online members are told.
            pK.sendRelationshipRequest(kp, kingdom, KingdomRelation.TRUCE);
            KingdomsLang.COMMAND_TRUCE_SENDER
                    .sendMessage(player, "%kingdom%", kingdom.getName());
            
            for (var p : kingdom.getOnlineMembers())
                KingdomsLang.COMMAND_TRUCE_RECEIVER
                        .sendMessage(p, "%kingdom%", pK.getName());
        }
    }
    
    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) return emptyTab();
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer((Player) sender);
        if (kp.hasKingdom()) {
            var kingdom = kp.getKingdom();
            // Candidates exclude the player's own kingdom by case-insensitive name and any kingdom
            // already in TRUCE, which matches the checks in runCommand.
            return TabCompleteManager.getKingdoms(args[0],
                    name -> !kingdom.getName().equalsIgnoreCase(name) &&
                            kingdom.getRelationWith(Kingdom.getKingdom(name)) != KingdomRelation.TRUCE);
        } else
            return emptyTab();
    }
}
