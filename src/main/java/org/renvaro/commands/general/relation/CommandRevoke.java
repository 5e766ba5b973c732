/*
 * Handles the player-only revoke command, which ends the relation between the sender's kingdom and
 * the kingdom named in the first argument. The checks run in order: the sender is a player, an
 * argument is given, the player belongs to a kingdom, the target exists and is not their own, and
 * the player holds the permission that matches the current relation. Online members of both
 * kingdoms are told only when revokeRelationsWith returns a non-null result.
 */
package org.renvaro.commands.general.relation;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandRevoke extends KingdomsCommand {
    public CommandRevoke() {
        super("revoke", KingdomsLang.COMMAND_REVOKE_DESCRIPTION);
    }
    
    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
            return;
        }
        
        var player = (Player) sender;
        if (args.length < 1) {
            sendUsage(sender, KingdomsLang.COMMAND_REVOKE_USAGE);
            return;
        }
        
        var kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }
        
        var kingdom = Kingdom.getKingdom(args[0]);
        if (kingdom == null) {
            KingdomsLang.COMMAND_REVOKE_KINGDOM_NOT_FOUND.sendMessage(player, "%kingdom%", args[0]);
            return;
        }
        
        var pK = kp.getKingdom();
        // Kingdoms are compared by id, so a name that resolves to the player's own kingdom is
        // turned away before any relation lookup.
        if (pK.getId().equals(kingdom.getId())) {
            KingdomsLang.COMMAND_REVOKE_SELF.sendMessage(player, "%kingdom%", kingdom.getName());
            return;
        }
        
        var relation = pK.getRelationWith(kingdom);
        // The permission needed follows the current relation: ENEMY needs ENEMY, TRUCE needs
        // TRUCE, and any other value falls back to ALLIANCE.
        var permission = relation == KingdomRelation.ENEMY ? DefaultKingdomPermission.ENEMY
                : relation == KingdomRelation.TRUCE ? DefaultKingdomPermission.TRUCE : DefaultKingdomPermission.ALLIANCE;
        if (!kp.hasPermission(permission)) {
            permission.sendDeniedMessage(player);
            return;
        }
        
        // A null result is taken to mean there was no relation to revoke, so neither kingdom is
        // notified.
        if (pK.revokeRelationsWith(kingdom) == null) {
            KingdomsLang.COMMAND_REVOKE_NO_RELATION.sendMessage(player,
                    "%kingdom%", kingdom.getName());
            return;
        }
        
        for (var p : pK.getOnlineMembers())
            KingdomsLang.COMMAND_REVOKE_SENDER.sendMessage(p,
                    "%kingdom%", kingdom.getName());
        
        for (var p : kingdom.getOnlineMembers())
            KingdomsLang.COMMAND_REVOKE_RECEIVER.sendMessage(p,
                    "%kingdom%", pK.getName());
        
    }
}
