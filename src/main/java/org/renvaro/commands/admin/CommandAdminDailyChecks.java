/*
 * Restarts the daily checks on an admin's request. It confirms to the sender first and then passes
 * the plugin instance to DailyChecksManager.restart. Any arguments given are ignored.
 */
package org.renvaro.commands.admin;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.daily.DailyChecksManager;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminDailyChecks extends KingdomsCommand {
    public CommandAdminDailyChecks(KingdomsCommand parent) {
        super("dailychecks", parent, KingdomsLang.COMMAND_ADMIN_DAILY_CHECKS_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        KingdomsLang.COMMAND_ADMIN_DAILY_CHECKS_RUN.sendMessage(sender);
        DailyChecksManager.restart(plugin);
    }
}
