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
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Changes a kingdom's resource points. "resourcepoints <kingdom> <amount>" adds the amount, and
 * "resourcepoints <kingdom> <action> <amount>" applies the named action to the current points.
 */
public class CommandAdminResourcePoints extends KingdomsCommand {

    public CommandAdminResourcePoints(KingdomsCommand parent) {
        super("resourcepoints", parent, KingdomsLang.COMMAND_ADMIN_RESOURCEPOINTS_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // At least a kingdom and an amount are needed before eval reads args[1].
        if (args.length < 2) {
            sendUsage(sender, KingdomsLang.COMMAND_ADMIN_RESOURCEPOINTS_USAGE);
            return;
        }
        Kingdom kingdom = Kingdom.getKingdom(args[0]);
        if (kingdom == null) {
            KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(sender);
            return;
        }
        Double value = eval(sender, args, kingdom.getResourcePoints(), KingdomsLang.COMMAND_ADMIN_RESOURCEPOINTS_INVALID_ACTION);
        if (value == null) return;

        // Resource points are whole, so a fraction is dropped.
        kingdom.setResourcePoints(value.longValue());
        // Reads the points back, so the message shows the stored whole value. For example, "add
        // 2.7" to 10 shows 12.
        KingdomsLang.COMMAND_ADMIN_RESOURCEPOINTS_DONE.sendMessage(sender,
                "%kingdom%", kingdom.getName(), "%amount%", kingdom.getResourcePoints());
    }

    /**
     * Applies "[action] amount" from args[1] on to the current value; the action defaults to "add"
     * when only the amount is given.
     *
     * @param invalidAction sent when the action is unknown.
     * @return the new value, or null after telling the sender why there is none.
     */
    public static @Nullable Double eval(@NonNull CommandSender sender, @NonNull String[] args, double current, @NonNull KingdomsLang invalidAction) {
        // Callers must pass at least two arguments, because args[1] is always read. In the action
        // form, anything after args[2] is ignored.
        String setter, arg;
        // With exactly two arguments, the second is the amount and the action defaults to "add".
        if (args.length > 2) {
            setter = args[1];
            arg = args[2];
        } else {
            // For example, "resourcepoints <kingdom> 5" adds 5.
            setter = "add";
            arg = args[1];
        }
        SetterHandler.SetterResult res = SetterHandler.eval(setter, current, arg);
        // The failures are shared objects, so they are matched by identity.
        if (res == SetterHandler.SetterResult.NOT_NUMBER) {
            KingdomsLang.NOT_NUMBER.sendMessage(sender, "%arg%", arg);
            return null;
        }
        if (res == SetterHandler.SetterResult.UNKNOWN) {
            // The unknown action is echoed back as it was typed.
            invalidAction.sendMessage(sender, "%action%", setter);
            return null;
        }
        return res.getValue();
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) return TabCompleteManager.getKingdoms(args[0]);
        if (args.length == 2) return SetterHandler.tabComplete(args[1]);
        if (args.length == 3) return Collections.singletonList("<amount>");
        return emptyTab();
    }
}
