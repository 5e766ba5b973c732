/*
 * Starts or ends the mass war through static Masswar methods, which take the plugin instance. Each
 * action first checks isRunning, so start is only called when no war is running and stop only when
 * one is. The action word is lowercased with the English locale, so "START" works. Any other word
 * gets the usage message.
 */
package org.renvaro.commands.admin;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.Masswar;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminMasswar extends KingdomsCommand {

    public CommandAdminMasswar(KingdomsCommand parent) {
        super("masswar", parent, KingdomsLang.COMMAND_ADMIN_MASSWAR_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Without an action word the usage message is sent and Masswar is not touched.
        if (args.length == 0) {
            KingdomsLang.COMMAND_ADMIN_MASSWAR_USAGE.sendMessage(sender);
            return;
        }

        // Lowercasing with Locale.ENGLISH keeps the match independent of the server's default
        // locale.
        String action = args[0].toLowerCase(Locale.ENGLISH);
        if (action.equals("start")) {
            if (Masswar.isRunning()) {
                KingdomsLang.COMMAND_ADMIN_MASSWAR_RUNNING.sendMessage(sender);
            } else {
                Masswar.start(plugin);
            }
        } else if (action.equals("end")) {
            if (!Masswar.isRunning()) {
                KingdomsLang.COMMAND_ADMIN_MASSWAR_NOT_RUNNING.sendMessage(sender);
            } else {
                Masswar.stop(plugin);
            }
        } else {
            KingdomsLang.COMMAND_ADMIN_MASSWAR_USAGE.sendMessage(sender);
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // The same two words are suggested at every argument position, whatever has already been
        // typed.
        return Arrays.asList("start", "end");
    }
}
