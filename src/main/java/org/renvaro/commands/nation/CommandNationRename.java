/*
 * Renames the nation of the sender's kingdom after checks on membership, nation permission,
 * cooldown, name rules and bank balance, and then announces the new name. The static checkName
 * method tests a candidate name against the configured rules in a fixed order and sends the
 * message for the first rule that fails. Admins skip the cooldown, the name rules and the cost.
 */
package org.renvaro.commands.nation;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.MessageHandler;
import org.renvaro.utils.Cooldown;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.TimeFormatter;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

import static org.renvaro.main.config.KingdomsConfig.*;

public class CommandNationRename extends KingdomsCommand {

	public CommandNationRename(KingdomsCommand parent) {
		super("rename", parent, KingdomsLang.COMMAND_NATION_RENAME_DESCIPTION);
	}

	public static boolean checkName(String name, Player player) {
		int maxLength = NATION_NAME_MAX_LENGTH.getInt();
		int minLength = NATION_NAME_MIN_LENGTH.getInt();
		// When colours are ignored, the length is measured with colour codes stripped, so
		// formatting does not count toward the minimum or maximum.
		int length = NATION_NAME_IGNORE_COLORS.getBoolean() ?
				MessageHandler.stripColors(name, false).length() :
				name.length();

		if (length < minLength || length > maxLength) {
			KingdomsLang.COMMAND_NATION_CREATE_NAME_LENGTH.sendMessage(player,
					"%max%", maxLength,
					"%min%", minLength
			);
			return false;
		}

		if (!NATION_NAME_ALLOW_NUMBERS.getBoolean() && StringUtils.containsAnyLangNumber(name)) {
			KingdomsLang.COMMAND_NATION_CREATE_NAME_NUMBERS.sendMessage(player);
			return false;
		}

		if (!NATION_NAME_ALLOW_NON_ENGLISH.getBoolean() && !StringUtils.isEnglish(name)) {
			KingdomsLang.COMMAND_NATION_CREATE_NAME_ENGLISH.sendMessage(player);
			return false;
		}

		if (!NATION_NAME_ALLOW_SYMBOLS.getBoolean() && StringUtils.hasSymbol(name)) {
			KingdomsLang.COMMAND_NATION_CREATE_NAME_HAS_SYMBOLS.sendMessage(player);
			return false;
		}

		if (!NATION_NAME_ALLOW_DUPLICATE_NAMES.getBoolean() && Nation.getNation(name) != null) {
			KingdomsLang.COMMAND_NATION_CREATE_NAME_ALREADY_IN_USE.sendMessage(player);
			return false;
		}

		// Check Blacklisted Names
		boolean blacklisted = false;
		// The blacklist checks use the lowercased name, so regexes are matched against lowercase
		// text. Blacklisted words match as substrings, which means an entry containing uppercase
		// letters can never match.
		String lowercaseName = name.toLowerCase();

		// The labelled block lets the loop stop at the first matching pattern. Each pattern is
		// compiled again on every call.
		blacklisted_regex:
		{
			for (String regex : NATION_NAME_BLACKLISTED_REGEX.getStringList()) {
				if (Pattern.compile(regex).matcher(lowercaseName).find()) {
					blacklisted = true;
					break blacklisted_regex;
				}
			}
		}

		blacklisted_words:
		{
			// The word list is checked only when no regex has matched, and it stops at the first
			// word found.
			if (!blacklisted) {
				for (String blacklistedName : NATION_NAME_BLACKLISTED_NAMES.getStringList())
					if (lowercaseName.contains(blacklistedName)) {
						blacklisted = true;
						break blacklisted_words;
					}
			}
		}

		if (blacklisted) {
			KingdomsLang.KINGDOM_NAME_BLACKLISTED.sendMessage(player);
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
				KingdomsLang.COMMAND_NATION_RENAME_NO_KINGDOM.sendMessage(sender);
				return;
			}
			Kingdom kingdom = kp.getKingdom();
			if (!kingdom.hasNation()) {
				KingdomsLang.NO_NATION.sendMessage(player);
				return;
			}

			if (!kp.hasNationPermission(DefaultKingdomPermission.LORE)) {
				DefaultKingdomPermission.LORE.sendDeniedMessage(player);
				return;
			}

			if (args.length == 0) {
				sendUsage(sender, KingdomsLang.COMMAND_NATION_RENAME_USAGE);
				return;
			}

			String name = args[0];
			// When more than one argument is given, the name is rebuilt from all of them with
			// StringUtils.buildArguments and an empty separator.
			if (args.length > 1) {
				name = StringUtils.buildArguments(args, "");
			}
			Nation nation = kingdom.getNation();
			if (!kp.isAdmin()) {
				long cooldown = Cooldown.getTimeLeft(kp.getKingdomId(), "NATION-RENAME");
				// A value of -1 means no cooldown is active for this kingdom.
				if (cooldown != -1) {
					KingdomsLang.COMMAND_NATION_RENAME_COOLDOWN.sendMessage(player, "%time%", new TimeFormatter(cooldown).format());
					return;
				}
				if (!checkName(name, player)) return;

				// The cost is checked only after the name passes, so an invalid name never charges
				// the bank. Money is deducted before the announcement and the rename.
				double cost = ECONOMY_COSTS_RENAME_NATION.getDouble();
				if (!nation.hasMoney(cost)) {
					KingdomsLang.COMMAND_NATION_RENAME_COST.sendMessage(player, "%cost%", cost);
					return;
				}
				nation.addBank(-cost);
			}

			// The message is built with the new name before the rename. It goes to every online
			// player when rename announcements are on, and otherwise only to the nation's online
			// members.
			String success = KingdomsLang.COMMAND_NATION_RENAME_SUCCESS.parse(player, "%name%", name);
			if (ANNOUNCEMENTS_RENAME.getBoolean()) {
				for (Player p : Bukkit.getOnlinePlayers()) {
					p.sendMessage(success);
				}
			} else {
				for (Player p : nation.getOnlineMembers()) {
					p.sendMessage(success);
				}
			}

			nation.rename(name);
			// The cooldown is keyed on the kingdom id under "NATION-RENAME" and checked before the
			// name rules.
			new Cooldown(kp.getKingdomId(), "NATION-RENAME", NATION_NAME_RENAMING_COOLDOWN.getTimeMillis(), TimeUnit.MILLISECONDS);
		} else KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
	}
}
