package org.renvaro.commands.nation.invitations;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.commands.nation.CommandNationCreate;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomInvite;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Accepts a nation's invitation: the king's kingdom joins that nation. The nation may be left out
 * when the kingdom has only one invitation.
 */
public class CommandNationAccept extends KingdomsCommand {

    public CommandNationAccept(KingdomsCommand parent) {
        super("accept", parent, KingdomsLang.COMMAND_NATION_ACCEPT_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // A non-null kingdom is taken to mean a player sender whose kingdom has no nation yet; the
        // cast below relies on it.
        Kingdom kingdom = CommandNationCreate.getKingdomWithoutNation(sender);
        if (kingdom == null) return;
        Player player = (Player) sender;

        Nation nation = getInvitation(player, kingdom, args, KingdomsLang.COMMAND_NATION_ACCEPT_USAGE);
        // join can still refuse a full nation, and then the invitation stays on record.
        if (nation != null) CommandNationJoin.join(player, kingdom, nation);
    }

    /**
     * The nation whose invitation the first argument names, or the kingdom's only invitation when
     * there is no argument. Invitations of nations that no longer exist are dropped first.
     *
     * @param usage sent when there is no argument and the kingdom has several invitations.
     * @return the nation, or null after telling the player why there is none.
     */
    static @Nullable Nation getInvitation(@NonNull Player player, @NonNull Kingdom kingdom, @NonNull String[] args, @NonNull KingdomsLang usage) {
        Map<UUID, KingdomInvite> invites = kingdom.getInvites();
        // Invitations are pruned before counting. An invitation from a vanished nation can then
        // neither make a lone valid one ambiguous nor be returned.
        invites.keySet().removeIf(id -> Nation.getNation(id) == null);
        if (invites.isEmpty()) {
            KingdomsLang.COMMAND_NATION_NO_INVITES.sendMessage(player);
            return null;
        }

        if (args.length == 0) {
            if (invites.size() > 1) {
                // With several invitations and no name given, the player must choose.
                usage.sendError(player);
                return null;
            }
            // Every key left after pruning resolved to a nation, so this lookup is expected to be
            // non-null.
            return Nation.getNation(invites.keySet().iterator().next());
        }

        Nation nation = Nation.getNation(args[0]);
        if (nation == null) {
            KingdomsLang.NOT_FOUND_NATION.sendMessage(player, "%arg%", args[0]);
            return null;
        }
        // The nation exists but has no invitation for this kingdom.
        if (!invites.containsKey(nation.getId())) {
            KingdomsLang.COMMAND_NATION_NOT_INVITED.sendMessage(player, "%nation%", nation.getName());
            return null;
        }
        return nation;
    }

    /**
     * Names of the nations that invited the sender's kingdom.
     */
    static @NonNull List<String> tabInvitations(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1 && sender instanceof Player) {
            Kingdom kingdom = KingdomPlayer.getKingdomPlayer((Player) sender).getKingdom();
            if (kingdom != null) {
                // A nation name is offered only if it resolves and that nation invited this
                // kingdom. Invitations from vanished nations never match.
                return TabCompleteManager.getNations(args[0], name -> {
                    Nation nation = Nation.getNation(name);
                    return nation != null && kingdom.getInvites().containsKey(nation.getId());
                });
            }
        }
        return new ArrayList<>();
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        return tabInvitations(sender, args);
    }
}
