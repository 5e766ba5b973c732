package org.renvaro.commands.admin.nation;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.KingdomsCommandHandler;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Groups the admin sub commands for nations. Running it on its own only shows the group's help.
 */
public class CommandAdminNation extends KingdomsCommand {

    public CommandAdminNation(KingdomsCommand parent) {
        super("nation", parent, KingdomsLang.COMMAND_ADMIN_NATION_DESCRIPTION);
        // A disabled group creates none of its sub commands.
        if (isDisabled()) return;

        // The instances are not kept here. Passing this as their parent is what ties them to the
        // group.
        new CommandAdminNationBank(this);
        new CommandAdminNationResourcePoints(this);
        new CommandAdminNationDisband(this);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        KingdomsCommandHandler.executeHelperForGroup(this, sender);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Only the first argument completes, to a sub command name. Later arguments get nothing.
        return args.length < 2 ? TabCompleteManager.getSubCommand(sender, this, args) : emptyTab();
    }
}
