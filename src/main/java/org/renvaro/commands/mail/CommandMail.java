/*
 * Defines the mail command group. Its constructor creates the box, send, clear and setasread
 * subcommands and gives each this group as parent. Running the group with no subcommand prints the
 * group's help listing.
 */
package org.renvaro.commands.mail;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.KingdomsCommandHandler;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandMail extends KingdomsCommand {

    public CommandMail() {
        super("mail", KingdomsLang.COMMAND_MAIL_DESCRIPTION, true);

        new CommandMailBox(this);
        new CommandMailSend(this);
        new CommandMailClear(this);
        new CommandMailSetAsRead(this);
    }

    @Override
    public void runCommand(@NonNull CommandSender p, @NonNull String[] values) {
        // This runs when no subcommand matched, so the sender gets the list of mail subcommands.
        KingdomsCommandHandler.executeHelperForGroup(this, p);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        return args.length < 2 ? TabCompleteManager.getSubCommand(sender, this, args) : new ArrayList<>();
    }
}
