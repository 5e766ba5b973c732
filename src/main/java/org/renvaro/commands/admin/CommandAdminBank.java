/*
 * Sets a kingdom's bank balance from an admin command of the form kingdom, optional action,
 * amount. SetterHandler.eval gets the action and amount together with the current balance. Only a
 * result that is neither NOT_NUMBER nor UNKNOWN is written back and reported to the sender and
 * online members.
 */
package org.renvaro.commands.admin;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.SetterHandler;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminBank extends KingdomsCommand {

    public CommandAdminBank(KingdomsCommand parent) {
        super("bank", parent, KingdomsLang.COMMAND_ADMIN_BANK_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length < 2) {
            sendUsage(sender, KingdomsLang.COMMAND_ADMIN_BANK_USAGE);
            return;
        }
        Kingdom kingdom = Kingdom.getKingdom(args[0]);
        if (kingdom == null) {
            KingdomsLang.COMMAND_ADMIN_BANK_INVALID_KINGDOM.sendMessage(sender, "%kingdom%", args[0]);
            return;
        }
        String setter, arg;
        // With three or more arguments the second is the action and the third the amount. With
        // exactly two the action defaults to add, so "Foo 50" evaluates add with 50. Arguments
        // past the third are ignored.
        if (args.length > 2) {
            setter = args[1];
            arg = args[2];
        } else {
            setter = "add";
            arg = args[1];
        }
        double bank = kingdom.getBank();
        SetterHandler.SetterResult res = SetterHandler.eval(setter, bank, arg);
        if (res == SetterHandler.SetterResult.NOT_NUMBER) {
            KingdomsLang.NOT_NUMBER.sendMessage(sender, "%arg%", arg);
            return;
        }
        if (res == SetterHandler.SetterResult.UNKNOWN) {
            KingdomsLang.COMMAND_ADMIN_BANK_INVALID_ACTION.sendMessage(sender, "%action%", setter);
            return;
        }

        kingdom.setBank(res.getValue());

        KingdomsLang.COMMAND_ADMIN_BANK_DONE.sendMessage(sender
                , "%kingdom%", kingdom.getName(), "%bank%", kingdom.getBank());
        // Members are shown the balance read back after setBank, the same value the sender saw.
        for (Player p : kingdom.getOnlineMembers()) {
            KingdomsLang.COMMAND_ADMIN_BANK_ADDED.sendMessage(p, "%bank%", kingdom.getBank());
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) return TabCompleteManager.getKingdoms(args[0]);
        // Completion follows the three argument form, so the second position suggests actions even
        // though a two argument command treats that position as the amount.
        if (args.length == 2) return SetterHandler.tabComplete(args[1]);
        if (args.length == 3) return Collections.singletonList("<amount>");
        return emptyTab();
    }
}
