/*
 * Defines the nation command group. Its constructor builds subcommands for creating, renaming,
 * disbanding, leaving, showing, broadcasting, kicking, nexus, the top list, bank, spawn,
 * invitations, capital and ranks, each given this group as parent. Running the group with no
 * subcommand prints its help. Tab completion suggests only subcommand names for the first
 * argument.
 */
package org.renvaro.commands.nation;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.KingdomsCommandHandler;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.commands.nation.invitations.CommandNationAccept;
import org.renvaro.commands.nation.invitations.CommandNationDecline;
import org.renvaro.commands.nation.invitations.CommandNationInvite;
import org.renvaro.commands.nation.invitations.CommandNationJoin;
import org.renvaro.commands.nation.ranking.CommandNationCapital;
import org.renvaro.commands.nation.ranking.CommandNationDemote;
import org.renvaro.commands.nation.ranking.CommandNationPromote;
import org.renvaro.commands.nation.spawn.CommandNationSetSpawn;
import org.renvaro.commands.nation.spawn.CommandNationSpawn;
import org.renvaro.commands.nation.spawn.CommandNationUnsetspawn;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandNation extends KingdomsCommand {

    public CommandNation() {
        super("nation", KingdomsLang.COMMAND_NATION_DESCRIPTION, true);

        // When the group is disabled, the constructor returns before creating anything, so no
        // nation subcommand is built in that case.
        if (isDisabled()) return;

        // The created objects are not stored here; each receives this group as its parent.
        new CommandNationCreate(this);
        new CommandNationRename(this);
        new CommandNationDisband(this);
        new CommandNationLeave(this);

        new CommandNationShow(this);
        new CommandNationBroadcast(this);

        new CommandNationKick(this);
        new CommandNationNexus(this);
        new CommandNationTop(this);
        new CommandNationBank(this);
        new CommandNationSpawn(this);
        new CommandNationSetSpawn(this);
        new CommandNationUnsetspawn(this);

        new CommandNationJoin(this);
        new CommandNationAccept(this);
        new CommandNationDecline(this);
        new CommandNationInvite(this);

        new CommandNationCapital(this);
        new CommandNationPromote(this);
        new CommandNationDemote(this);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        KingdomsCommandHandler.executeHelperForGroup(this, sender);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // With fewer than two arguments, the partial input is matched against subcommand names.
        // From the second argument on, an empty list is returned.
        return args.length < 2 ? TabCompleteManager.getSubCommand(sender, this, args) : new ArrayList<>();
    }
}
