/*
 * Handles the rename command for a player's kingdom. runCommand checks that the sender is a player
 * in a kingdom with the LORE kingdom permission, then joins the arguments into the new name. For
 * non-admins it also checks the kingdom's RENAME cooldown, runs checkName and takes the configured
 * cost from the kingdom bank. It then sends the success message, renames the kingdom and starts a
 * new cooldown. checkName is public and static and sends the player a message for each rejection,
 * so callers only need to stop on false.
 */
package org.renvaro.commands.general;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.Cooldown;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.TimeFormatter;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandRename extends KingdomsCommand {

    public CommandRename() {
        super("rename", KingdomsLang.COMMAND_RENAME_DESCIPTION);
    }

    /**
     * Tests the name against the configured rules in a fixed order: length, numbers, non-English
     * text, symbols, duplicates and then the blacklist. It stops at the first rule that fails,
     * sends that rule's message to p and returns false. True means every rule passed and nothing
     * was sent.
     */
    public static boolean checkName(String name, Player p) {
        final int maxLength = KingdomsConfig.KINGDOM_NAME_MAX_LENGTH.getInt();
        final int minLength = KingdomsConfig.KINGDOM_NAME_MIN_LENGTH.getInt();

        // When colors are ignored, the name is colorized and then stripped, so color codes do not
        // count toward the length. Otherwise the raw string length is used, codes included.
        int nameLength = KingdomsConfig.KINGDOM_NAME_IGNORE_COLORS.getBoolean() ? MessageHandler.stripColors(MessageHandler.colorize(name), false).length() : name.length();
        // Both bounds are inclusive: with a minimum of 3 and a maximum of 16, lengths 3 and 16
        // pass and lengths 2 and 17 fail.
        if (nameLength < minLength || nameLength > maxLength) {
            KingdomsLang.COMMAND_CREATE_NAME_LENGTH.sendMessage(p, "%max%", maxLength, "%min%", minLength);
            return false;
        }
        if (!KingdomsConfig.KINGDOM_NAME_ALLOW_NUMBERS.getBoolean() && StringUtils.containsAnyLangNumber(name)) {
            KingdomsLang.COMMAND_CREATE_NAME_NUMBERS.sendMessage(p);
            return false;
        }
        if (!KingdomsConfig.KINGDOM_NAME_ALLOW_NON_ENGLISH.getBoolean() && !StringUtils.isEnglish(name)) {
            KingdomsLang.COMMAND_CREATE_NAME_ENGLISH.sendMessage(p);
            return false;
        }
        if (!KingdomsConfig.KINGDOM_NAME_ALLOW_SYMBOLS.getBoolean() && StringUtils.hasSymbol(name)) {
            KingdomsLang.COMMAND_CREATE_NAME_HAS_SYMBOLS.sendMessage(p);
            return false;
        }
        
        if (!KingdomsConfig.KINGDOM_NAME_ALLOW_DUPLICATE_NAMES.getBoolean()) {
            // Any kingdom returned for this name rejects it, the player's own kingdom included,
            // and that kingdom's stored name is shown in the message.
            Kingdom kingdom = Kingdom.getKingdom(name);
            if (kingdom != null) {
                KingdomsLang.COMMAND_CREATE_NAME_ALREADY_IN_USE.sendMessage(p, "%kingdom%", kingdom.getName());
                return false;
            }
        }

        boolean blackList = false;
        // Both blacklist checks run on the lowercased name, and each stops at its first match.
        String lowercaseName = name.toLowerCase();

        for (String regex : KingdomsConfig.KINGDOM_NAME_BLACKLISTED_REGEX.getStringList()) {
            // find() matches anywhere in the name, so a pattern only limits itself to whole names
            // if it is anchored.
            if (Pattern.compile(regex).matcher(lowercaseName).find()) {
                blackList = true;
                break;
            }
        }

        if (!blackList) {
            for (String blacklist : KingdomsConfig.KINGDOM_NAME_BLACKLISTED_NAMES.getStringList()) {
                // Plain entries are substring matches against the lowercased name, compared as
                // written.
                if (lowercaseName.contains(blacklist)) {
                    blackList = true;
                    break;
                }
            }
        }

        if (blackList) {
            KingdomsLang.KINGDOM_NAME_BLACKLISTED.sendMessage(p);
            return false;
        }

        return true;
    }

    @Override
    public void runCommand(@NonNull CommandSender s, @NonNull String[] arguments) {
        if (s instanceof Player) {
            Player p = (Player) s;
            KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(p);
            if (!kp.hasKingdom()) {
                KingdomsLang.COMMAND_RENAME_NO_KINGDOM.sendMessage(s);
                return;
            }

            if (!kp.hasPermission(DefaultKingdomPermission.LORE)) {
                DefaultKingdomPermission.LORE.sendDeniedMessage(p);
                return;
            }

            // The name may be several words. With no words given, only the usage message is shown.
            if (arguments.length == 0) {
                KingdomsLang.COMMAND_RENAME_USAGE.sendMessage(p);
                return;
            }

            String newName = arguments[0];
            // Extra words are joined with a space when spaces are allowed and with nothing
            // otherwise, so the arguments New and Land give New Land or NewLand.
            if (arguments.length > 1) {
                newName = StringUtils.buildArguments(arguments, KingdomsConfig.KINGDOM_NAME_ALLOW_SPACES.getBoolean() ? " " : "");
            }

            Kingdom kingdom = kp.getKingdom();
            // Admins skip the cooldown, the name rules and the cost entirely.
            if (!kp.isAdmin()) {
                // A time left of -1 means no rename cooldown is running for this kingdom. Any
                // other value blocks the rename and is shown formatted.
                long cooldown = Cooldown.getTimeLeft(kp.getKingdomId(), "RENAME");
                if (cooldown != -1) {
                    KingdomsLang.COMMAND_RENAME_COOLDOWN.sendMessage(p, "%time%", new TimeFormatter(cooldown).format());
                    return;
                }
                if (!CommandRename.checkName(newName, p)) {
                    return;
                }
                // The cost is taken only after the cooldown and name checks pass, so a rejected
                // name costs nothing.
                double cost = KingdomsConfig.ECONOMY_COSTS_RENAME_KINGDOM.getDouble();
                if (!kingdom.hasMoney(cost)) {
                    KingdomsLang.COMMAND_RENAME_COST.sendMessage(p, "%cost%", cost);
                    return;
                }
                kingdom.addBank((-cost));
            }

            // The message is built once from p's locale, and the same text goes to every receiver.
            // It goes to all online players when rename announcements are on, otherwise only to
            // the kingdom's online members.
            String finalName = MessageHandler.replace(KingdomsLang.COMMAND_RENAME_SUCCESS.parse(p), "%name%", newName);
            if (KingdomsConfig.ANNOUNCEMENTS_RENAME.getBoolean()) {
                for (Player play : Bukkit.getOnlinePlayers()) {
                    play.sendMessage(finalName);
                }
            } else {
                for (Player play : kingdom.getOnlineMembers()) {
                    play.sendMessage(finalName);
                }
            }

            kingdom.rename(newName);
            // The cooldown is keyed by kingdom id, not by player. It starts after every successful
            // rename, an admin's included, so the kingdom's next non-admin rename has to wait for
            // it.
            new Cooldown(kp.getKingdomId(), "RENAME", KingdomsConfig.KINGDOM_NAME_RENAMING_COOLDOWN.getTimeMillis(TimeUnit.SECONDS));
        } else
            KingdomsLang.PLAYERS_ONLY.sendMessage(s);
    }
}
