/*
 * Admin subcommand "shield" that changes a kingdom's shield time. runCommand finds the kingdom by
 * name, takes an action and an amount from the arguments, and parses the amount as a time.
 * SetterHandler combines that time with the current shield time, and the result either activates
 * the shield or is stored directly, after which the time left is reported. tabComplete suggests
 * kingdom names, setter actions and a time hint by position.
 */
package org.renvaro.commands.admin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.SetterHandler;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.MathUtils;
import org.renvaro.utils.TimeFormatter;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandAdminShield extends KingdomsCommand {
    public CommandAdminShield(KingdomsCommand parent) {
        super("shield", parent, KingdomsLang.COMMAND_ADMIN_SHIELD_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if(args.length < 2){
            KingdomsLang.COMMAND_ADMIN_SHIELD_USAGE.sendMessage(sender);
            return;
        }

        Kingdom kingdom = Kingdom.getKingdom(args[0]);
        if(kingdom == null){
            KingdomsLang.COMMAND_ADMIN_SHIELD_INVALID_KINGDOM.sendMessage(sender, "%kingdom%", args[0]);
            return;
        }

        // Without an explicit action the given time is added.
        String action, amountRaw;
        // With three arguments the middle one is the action, so {"Foo", "add", "5"} behaves the
        // same as {"Foo", "5"}.
        if(args.length > 2){
            action = args[1];
            amountRaw = args[2];
        } else {
            action = "add";
            amountRaw = args[1];
        }

        // TimeUnit.HOURS is passed as the unit to parseTime, and a null result means the text
        // could not be read as a time.
        Long time = MathUtils.parseTime(amountRaw, TimeUnit.HOURS);
        if(time == null){
            KingdomsLang.COMMAND_ADMIN_SHIELD_INVALID_TIME.sendMessage(sender, "%time%", amountRaw);
            return;
        }

        // eval receives the action, the current shield time and the parsed time. NOT_NUMBER and
        // UNKNOWN are handled below, and any other result carries the new total.
        SetterHandler.SetterResult result = SetterHandler.eval(action, kingdom.getShieldTime(), time);
        if(result == SetterHandler.SetterResult.NOT_NUMBER){
            KingdomsLang.NOT_NUMBER.sendMessage(sender, "%arg%", amountRaw);
            return;
        }

        if(result == SetterHandler.SetterResult.UNKNOWN){
            KingdomsLang.COMMAND_ADMIN_SHIELD_INVALID_ACTION.sendMessage(sender, "%action%", action);
            return;
        }

        long finalTime = (long) result.getValue();
        // A positive total goes through activateShield with true as its flag. Zero or a negative
        // total is written directly with setShieldTime.
        if(finalTime > 0) kingdom.activateShield(finalTime, true);
        else kingdom.setShieldTime(finalTime);

        // The reported amount is read back from the kingdom as the time left after the change, not
        // the raw computed total.
        KingdomsLang.COMMAND_ADMIN_SHIELD_SUCCESS.sendMessage(sender,
                "%kingdom%", kingdom.getName(),
                "%amount%", new TimeFormatter(kingdom.getShieldTimeLeft()).format()
                );
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if(args.length == 1){
            return TabCompleteManager.getKingdoms(args[0]);
        }

        // The second position suggests SetterHandler's actions, and the third offers only a
        // "<time>" hint.
        if(args.length == 2){
            return SetterHandler.tabComplete(args[1]);
        }

        if(args.length == 3) return Collections.singletonList("<time>");

        return new ArrayList<>();
    }
}
