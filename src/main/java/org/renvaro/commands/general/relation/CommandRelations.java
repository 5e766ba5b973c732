/*
 * Lists the pending relationship requests held by the sender's kingdom, one message per request,
 * showing the other kingdom's name and the coloured relation it asked for. The request map is
 * keyed by the other kingdom's id, which is resolved back to a kingdom for display.
 */
package org.renvaro.commands.general.relation;

import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.model.KingdomRelationshipRequest;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandRelations extends KingdomsCommand {
    public CommandRelations() {
        super("relations", KingdomsLang.COMMAND_RELATIONS_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
            return;
        }
        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }
        Kingdom kingdom = kp.getKingdom();
        Map<UUID, KingdomRelationshipRequest> requests = kingdom.getRelationshipRequests();

        // An empty map gives the no-requests message; if entries exist but every kingdom lookup
        // fails, nothing at all is printed.
        if (requests.size() == 0) {
            KingdomsLang.COMMAND_RELATIONS_NO_REQUESTS.sendMessage(player);
            return;
        }

        for (Map.Entry<UUID, KingdomRelationshipRequest> entry : requests.entrySet()) {
            Kingdom k = Kingdom.getKingdom(entry.getKey());
            // Requests whose id no longer resolves to a kingdom are skipped rather than shown.
            if (k == null) continue;
            KingdomRelationshipRequest request = entry.getValue();
            KingdomsLang.COMMAND_RELATIONS_REQUEST.sendMessage(player, "%kingdom%", k.getName(),
                    "%relation%", request.getRelation().getColor() + request.getRelation().getName());
        }
    }
}
