package org.renvaro.commands.admin;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Answers the sender with a test message, so an admin can see that the admin commands reach the
 * plug-in. Nothing else in the plug-in says more about this command than its name, so it does
 * no more than that.
 */
public class CommandAdminTest extends KingdomsCommand {
    public CommandAdminTest(KingdomsCommand parent) {
        super("test", parent, KingdomsLang.COMMAND_ADMIN_TEST_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Ignores its arguments and answers any sender, the console included.
        KingdomsLang.COMMAND_ADMIN_TEST_MESSAGE.sendMessage(sender);
    }
}
