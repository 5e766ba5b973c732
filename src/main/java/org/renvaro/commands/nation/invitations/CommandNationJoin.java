/*
 * Both ways of joining end in join: this command, when the named nation is open or has invited the
 * kingdom, and CommandNationAccept, after it resolves an invitation. Both first take the kingdom
 * from getKingdomWithoutNation and stop on null.
 */
package org.renvaro.commands.nation.invitations;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.commands.nation.CommandNationCreate;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Joins a nation that takes kingdoms without an invitation; a nation that requires one takes
 * only the kingdoms it invited.
 */
public class CommandNationJoin extends KingdomsCommand {

    public CommandNationJoin(KingdomsCommand parent) {
        super("join", parent, KingdomsLang.COMMAND_NATION_JOIN_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        Kingdom kingdom = CommandNationCreate.getKingdomWithoutNation(sender);
        if (kingdom == null) return;
        Player player = (Player) sender;

        if (args.length < 1) {
            sendUsage(sender, KingdomsLang.COMMAND_NATION_JOIN_USAGE);
            return;
        }
        Nation nation = Nation.getNation(args[0]);
        if (nation == null) {
            KingdomsLang.NOT_FOUND_NATION.sendMessage(player, "%arg%", args[0]);
            return;
        }
        // An invited kingdom may join an invite-only nation by name here as well as through
        // accept.
        if (nation.requiresInvite() && !kingdom.getInvites().containsKey(nation.getId())) {
            KingdomsLang.COMMAND_NATION_JOIN_INVITE_ONLY.sendMessage(player, "%nation%", nation.getName());
            return;
        }

        join(player, kingdom, nation);
    }

    /**
     * The kingdom joins the nation unless the nation is full. Its invitation from the nation, if
     * any, is used up, and the nation's members are told.
     */
    static void join(@NonNull Player player, @NonNull Kingdom kingdom, @NonNull Nation nation) {
        // The limit is checked here rather than by the callers, so accept and join share it; an
        // invitation can outlive the room there was when it was sent.
        if (nation.getMembers().size() >= nation.getMaxMembers()) {
            KingdomsLang.COMMAND_NATION_FULL.sendMessage(player, "%nation%", nation.getName(), "%max%", nation.getMaxMembers());
            return;
        }

        // Reached only when there is room, so a kingdom turned away as full keeps its invitation
        // for a later try; removing an absent key does nothing.
        kingdom.getInvites().remove(nation.getId());
        kingdom.joinNation(nation);
        // Notices go out after joinNation, the opposite order to kick and leave, which notify
        // before the kingdom is removed.
        for (Player member : nation.getOnlineMembers())
            KingdomsLang.COMMAND_NATION_JOINED.sendMessage(member, "%kingdom%", kingdom.getName(), "%nation%", nation.getName());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Completion lists every nation, including invite-only ones the kingdom cannot join
        // without an invitation.
        if (args.length == 1) return TabCompleteManager.getNations(args[0]);
        return new ArrayList<>();
    }
}
