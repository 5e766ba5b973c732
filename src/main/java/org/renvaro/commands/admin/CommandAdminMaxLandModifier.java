package org.renvaro.commands.admin;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.SetterHandler;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Changes the modifier that is added to a kingdom's maximum lands. "maxlandmodifier <kingdom>
 * <amount>" adds the amount, and "maxlandmodifier <kingdom> <action> <amount>" applies the named
 * action to the current modifier.
 */
public class CommandAdminMaxLandModifier extends KingdomsCommand {

    public CommandAdminMaxLandModifier(KingdomsCommand parent) {
        super("maxlandmodifier", parent, KingdomsLang.COMMAND_ADMIN_MAXLANDMODIFIER_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // Both forms need at least a kingdom and an amount. A third argument switches to the
        // action form.
        if (args.length < 2) {
            sendUsage(sender, KingdomsLang.COMMAND_ADMIN_MAXLANDMODIFIER_USAGE);
            return;
        }
        Kingdom kingdom = Kingdom.getKingdom(args[0]);
        if (kingdom == null) {
            KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(sender);
            return;
        }
        // Reuses the resource point parsing, with the current modifier widened to a double.
        Double value = CommandAdminResourcePoints.eval(sender, args, kingdom.getMaxLandsModifier(), KingdomsLang.COMMAND_ADMIN_MAXLANDMODIFIER_INVALID_ACTION);
        // eval has already told the sender why there is no value.
        if (value == null) return;

        // The modifier is a whole number of lands, so a fraction is dropped.
        kingdom.setMaxLandsModifier(value.intValue());
        // Reads the modifier back, so the message shows the stored whole number. For example, "set
        // 2.9" shows 2.
        KingdomsLang.COMMAND_ADMIN_MAXLANDMODIFIER_DONE.sendMessage(sender,
                "%kingdom%", kingdom.getName(), "%modifier%", kingdom.getMaxLandsModifier());
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) return TabCompleteManager.getKingdoms(args[0]);
        if (args.length == 2) return SetterHandler.tabComplete(args[1]);
        // Completion follows the action form, though the two-argument form is accepted too.
        if (args.length == 3) return Collections.singletonList("<amount>");
        return emptyTab();
    }
}
