/*
 * Changes a kingdom's tag. runCommand requires a player sender who is in a kingdom and has the
 * LORE permission, then builds the tag from the arguments. For members who are not kingdom admins
 * it applies the per-kingdom cooldown, the checkName validation and the bank cost. It then
 * announces and stores the tag and starts a new cooldown. checkName is public and static; it tests
 * a tag against the configured length, character and blacklist rules and tells the player which
 * rule failed.
 */
package org.renvaro.commands.general;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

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

public class CommandTag extends KingdomsCommand {
    public CommandTag() {
        super("tag", KingdomsLang.COMMAND_TAG_DESCIPTION);
    }

    /**
     * Returns true only if every enabled rule passes. On the first failure it sends that rule's
     * message and returns false, checking in this order: length, numbers, non-English text,
     * symbols, blacklist.
     */
    public static boolean checkName(String name, Player player) {
        int max = KingdomsConfig.TAGS_MAX_LENGTH.getInt();
        int min = KingdomsConfig.TAGS_MIN_LENGTH.getInt();
        // When colours are ignored, the name is colourised and then stripped, so colour codes do
        // not count towards the length limits.
        int length = KingdomsConfig.TAGS_IGNORE_COLORS.getBoolean()
                ? MessageHandler.stripColors(MessageHandler.colorize(name), false).length() : name.length();
        if (length < min || length > max) {
            KingdomsLang.COMMAND_TAG_NAME_LENGTH.sendMessage(player, "%max%", max, "%min%", min);
            return false;
        }
        if (!KingdomsConfig.TAGS_ALLOW_NUMBERS.getBoolean()) {
            if (StringUtils.containsAnyLangNumber(name)) {
                KingdomsLang.COMMAND_TAG_NAME_NUMBERS.sendMessage(player);
                return false;
            }
        }
        if (!KingdomsConfig.TAGS_ALLOW_NON_ENGLISH.getBoolean()) {
            if (!StringUtils.isEnglish(name)) {
                KingdomsLang.COMMAND_TAG_NAME_ENGLISH.sendMessage(player);
                return false;
            }
        }

        if (!KingdomsConfig.TAGS_ALLOW_SYMBOLS.getBoolean()) {
            if (StringUtils.hasSymbol(name)) {
                KingdomsLang.COMMAND_TAG_NAME_HAS_SYMBOLS.sendMessage(player);
                return false;
            }
        }

        boolean blacklisted = false;
        // Both blacklists are matched against the lower-cased tag: regexes use find(), so a match
        // anywhere in the tag counts, and names use substring containment.
        String lowercaseName = name.toLowerCase();
        for (String str : KingdomsConfig.TAGS_BLACKLISTED_REGEX.getStringList()) {
            // Each pattern is compiled again on every call, and a config string that is not a
            // valid regex makes Pattern.compile throw out of checkName.
            Pattern regex = Pattern.compile(str);
            if (regex.matcher(lowercaseName).find()) {
                blacklisted = true;
                break;
            }
        }
        // The name list is checked only when no regex has matched.
        if (!blacklisted) {
            for (String str : KingdomsConfig.TAGS_BLACKLISTED_NAMES.getStringList()) {
                if (lowercaseName.contains(str)) {
                    blacklisted = true;
                    break;
                }
            }
        }
        if (blacklisted) {
            KingdomsLang.KINGDOM_TAG_BLACKLISTED.sendMessage(player, "%tag%", name);
            return false;
        }
        return true;
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
            if (!kp.hasKingdom()) {
                KingdomsLang.COMMAND_TAG_NO_KINGDOM.sendMessage(sender);
                return;
            }
            if (!kp.hasPermission(DefaultKingdomPermission.LORE)) {
                DefaultKingdomPermission.LORE.sendDeniedMessage(player);
                return;
            }
            if (args.length == 0) {
                KingdomsLang.COMMAND_TAG_USAGE.sendMessage(player);
                return;
            }
            String name = args[0];
            if (args.length > 1) {
                // buildArguments gets a space as separator only when TAGS_ALLOW_SPACES is set, and
                // an empty separator otherwise; a single argument is used as it is.
                name = StringUtils.buildArguments(args, KingdomsConfig.TAGS_ALLOW_SPACES.getBoolean() ? " " : "");
            }
            Kingdom kingdom = kp.getKingdom();
            // Kingdom admins skip the cooldown, the name checks and the cost.
            if (!kp.isAdmin()) {
                long cooldown = Cooldown.getTimeLeft(kp.getKingdomId(), "TAG");
                // A value of -1 is treated as no active cooldown; any other value is the time
                // left, formatted for the player.
                if (cooldown != -1) {
                    KingdomsLang.COMMAND_TAG_COOLDOWN.sendMessage(player, "%time%", new TimeFormatter(cooldown).format());
                    return;
                }
                if (!checkName(name, player)) return;
                double cost = KingdomsConfig.ECONOMY_COSTS_TAG_KINGDOM.getDouble();
                // The balance is checked before anything is taken, and addBank with the negated
                // cost then deducts it.
                if (!kingdom.hasMoney(cost)) {
                    KingdomsLang.COMMAND_TAG_COST.sendMessage(player, "%cost%", cost);
                    return;
                }
                kingdom.addBank(-cost);
            }
            // The message is parsed once with the changing player's placeholders and sent
            // unchanged to each online member.
            String changed = KingdomsLang.COMMAND_TAG_CHANGED.parse(player, "%tag%", name);
            for (Player online : kingdom.getOnlineMembers()) {
                online.sendMessage(changed);
            }
            kingdom.setTag(name);
            // The cooldown is keyed by kingdom id with "TAG", which ties it to that kingdom
            // rather than to the player, apart from the rename's.
            new Cooldown(kp.getKingdomId(), "TAG", KingdomsConfig.TAGS_RENAMING_COOLDOWN.getTimeMillis(TimeUnit.SECONDS));
        } else {
            KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
        }
    }
}
