/*
 * Checks run in order: capital king via getNation, an argument, an existing target, the target not
 * already a member, and room left in the nation. The first failure sends its message and ends the
 * command. A passing invitation is stored in the target kingdom's invite map under the nation's
 * id, where the accept, decline and join commands look it up. The sender and the target's online
 * members are both told.
 */
package org.renvaro.commands.nation.invitations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.commands.nation.CommandNationDisband;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomInvite;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Invites a kingdom to the nation. The invitation is kept by the invited kingdom under the
 * nation's id until its king accepts or declines it. Only the king of the capital may invite.
 */
public class CommandNationInvite extends KingdomsCommand {

    public CommandNationInvite(KingdomsCommand parent) {
        super("invite", parent, KingdomsLang.COMMAND_NATION_INVITE_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        Nation nation = CommandNationDisband.getNation(sender, true);
        if (nation == null) return;
        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);

        if (args.length < 1) {
            sendUsage(sender, KingdomsLang.COMMAND_NATION_INVITE_USAGE);
            return;
        }
        Kingdom target = Kingdom.getKingdom(args[0]);
        if (target == null) {
            KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(player);
            return;
        }
        if (nation.isMember(target.getId())) {
            KingdomsLang.COMMAND_NATION_INVITE_ALREADY_IN_NATION.sendMessage(player, "%kingdom%", target.getName());
            return;
        }
        // With a limit of 5 and 5 members no invitation is sent; join checks the limit again,
        // since the nation may fill up between invitation and acceptance.
        if (nation.getMembers().size() >= nation.getMaxMembers()) {
            KingdomsLang.COMMAND_NATION_FULL.sendMessage(player, "%nation%", nation.getName(), "%max%", nation.getMaxMembers());
            return;
        }

        // The invitation records the inviting player's id and the time in milliseconds; put
        // replaces an earlier invitation from the same nation, so inviting again refreshes it
        // rather than adding a second one.
        target.getInvites().put(nation.getId(), new KingdomInvite(kp.getId(), System.currentTimeMillis()));
        KingdomsLang.COMMAND_NATION_INVITE_SENT.sendMessage(player, "%kingdom%", target.getName());
        for (Player member : target.getOnlineMembers())
            KingdomsLang.COMMAND_NATION_INVITE_RECEIVED.sendMessage(member, "%nation%", nation.getName(), "%player%", player.getName());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1 && sender instanceof Player) {
            KingdomPlayer kp = KingdomPlayer.getKingdomPlayer((Player) sender);
            Kingdom kingdom = kp.getKingdom();
            Nation nation = kingdom == null ? null : kingdom.getNation();
            if (nation != null) {
                // Kingdoms already in the nation are not offered.
                return TabCompleteManager.getKingdoms(args[0], name -> {
                    // A name that no longer resolves to a kingdom is still offered, since only
                    // kingdoms found to be members are filtered out.
                    Kingdom k = Kingdom.getKingdom(name);
                    return k == null || !nation.isMember(k.getId());
                });
            }
        }
        return new ArrayList<>();
    }
}
