/*
 * Looks up the nation named by the first argument and passes the whole argument array and the
 * current balance to the shared eval of CommandAdminResourcePoints. It then stores the number eval
 * returns as the new balance. A null from eval ends the command with the balance untouched. Tab
 * completion offers nation names, then setter actions, then an amount placeholder.
 */
package org.renvaro.commands.admin.nation;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.SetterHandler;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.commands.admin.CommandAdminResourcePoints;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Changes a nation's bank balance. "bank <nation> <amount>" adds the amount, and "bank <nation>
 * <action> <amount>" applies the named action to the current balance.
 */
public class CommandAdminNationBank extends KingdomsCommand {

    public CommandAdminNationBank(KingdomsCommand parent) {
        super("bank", parent, KingdomsLang.COMMAND_ADMIN_NATION_BANK_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Both the nation and at least an amount are needed, so fewer than two arguments only show
        // the usage.
        if (args.length < 2) {
            sendUsage(sender, KingdomsLang.COMMAND_ADMIN_NATION_BANK_USAGE);
            return;
        }
        Nation nation = Nation.getNation(args[0]);
        if (nation == null) {
            KingdomsLang.NOT_FOUND_NATION.sendMessage(sender, "%arg%", args[0]);
            return;
        }
        // The current balance goes in so that an action can be worked out against it.
        Double value = CommandAdminResourcePoints.eval(sender, args, nation.getBank(), KingdomsLang.COMMAND_ADMIN_NATION_BANK_INVALID_ACTION);
        if (value == null) return;

        nation.setBank(value);
        // The balance is read back after the store, so the message shows what the nation now
        // holds.
        KingdomsLang.COMMAND_ADMIN_NATION_BANK_DONE.sendMessage(sender,
                "%nation%", nation.getName(), "%bank%", nation.getBank());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) return TabCompleteManager.getNations(args[0]);
        if (args.length == 2) return SetterHandler.tabComplete(args[1]);
        if (args.length == 3) return Collections.singletonList("<amount>");
        return emptyTab();
    }
}
