/*
 * Builds the admin command group. The constructor attaches each admin sub command to this instance
 * as its parent, running the group shows the group's help, and tab completion offers sub command
 * names for the first argument only. The constructor list alone decides which admin actions exist.
 */
package org.renvaro.commands.admin;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.KingdomsCommandHandler;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.commands.admin.nation.CommandAdminNation;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdmin extends KingdomsCommand {

    public CommandAdmin() {
        super("admin", KingdomsLang.COMMAND_ADMIN_DESCRIPTION, true);
        // A disabled command returns here before anything is registered, so the group is left with
        // no sub commands.
        if (isDisabled()) return;

        new CommandAdminToggle(this);
        new CommandAdminSpy(this);
        new CommandAdminJoin(this);
        new CommandAdminTest(this);
        new CommandAdminTestSound(this);
        new CommandAdminUnclaim(this);
        new CommandAdminDisband(this);
        new CommandAdminResourcePoints(this);
        new CommandAdminClaim(this);
        new CommandAdminNexus(this);
        new CommandAdminRank(this);
        new CommandAdminNation(this);
        new CommandAdminMaxLandModifier(this);
        new CommandAdminShield(this);
        new CommandAdminMasswar(this);
        new CommandAdminKick(this);
        new CommandAdminBank(this);
        new CommandAdminHologram(this);
        new CommandAdminEvaluate(this);
        new CommandAdminDynmap(this);
        new CommandAdminDailyChecks(this);
        new CommandAdminLand(this);
        new CommandAdminPlayer(this);
        new CommandAdminDebug(this);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        KingdomsCommandHandler.executeHelperForGroup(this, sender);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // With no argument getSubCommand returns an empty list, and with one it filters sub
        // command names by that prefix. From the second argument on, nothing is offered.
        return args.length < 2 ? TabCompleteManager.getSubCommand(sender, this, args) : emptyTab();
    }
}
