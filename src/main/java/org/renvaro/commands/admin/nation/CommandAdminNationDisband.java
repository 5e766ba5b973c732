/*
 * Looks up the nation named by the first argument and disbands it. Unlike the player nation
 * disband, no king or capital check applies, and any sender, the console included, may run it. Tab
 * completion offers nation names for the first argument only.
 */
package org.renvaro.commands.admin.nation;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Disbands a nation. Its kingdoms stay, without a nation.
 */
public class CommandAdminNationDisband extends KingdomsCommand {

    public CommandAdminNationDisband(KingdomsCommand parent) {
        super("disband", parent, KingdomsLang.COMMAND_ADMIN_NATION_DISBAND_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Without a name there is nothing to look up, so only the usage is shown.
        if (args.length == 0) {
            sendUsage(sender, KingdomsLang.COMMAND_ADMIN_NATION_DISBAND_USAGE);
            return;
        }
        Nation nation = Nation.getNation(args[0]);
        if (nation == null) {
            KingdomsLang.NOT_FOUND_NATION.sendMessage(sender, "%arg%", args[0]);
            return;
        }

        // If a listener cancels the disband event, the nation stays and nothing is said.
        if (nation.disband().isCancelled()) return;
        // The name is read from the same nation object after the disband has gone through.
        KingdomsLang.COMMAND_ADMIN_NATION_DISBAND_SUCCESS.sendMessage(sender, "%nation%", nation.getName());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) return TabCompleteManager.getNations(args[0]);
        return emptyTab();
    }
}
