package org.renvaro.main.locale;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.xseries.XMaterial;

/**
 * Every message of the plug-in, with its English default. The language file holds each one under
 * its path, the name in lower case with dashes (COMMAND_TOP_HEADER is command-top-header).
 * <p>
 * Messages are edited with pairs of a variable and its value, e.g. sendMessage(player, "%kingdom%",
 * name). '&amp;' colour codes are translated, and a message that starts with "COMPLEX:" is sent as
 * chat components with hover and click parts (see {@link HoverLang}).
 */
public enum KingdomsLang {
    PREFIX("&8[&2Kingdoms&8] "),
    PLAYERS_ONLY("&cOnly players can use this command."),
    INSUFFICIENT_PERMISSION("&cYou don't have permission to do that."),
    NOT_NUMBER("&e%arg% &cis not a valid number."),
    NOT_FOUND_PLAYER("&cCould not find that player."),
    NOT_FOUND_KINGDOM("&cCould not find that kingdom."),
    NOT_FOUND_NATION("&cCould not find the nation &e%arg%&c."),
    NOT_FOUND_PLAYER_NO_KINGDOM("&e%arg% &cis not in a kingdom."),
    NOT_FOUND_PLAYER_OR_KINGDOM("&cCould not find a player or kingdom named &e%arg%&c."),
    NO_KINGDOM_DEFAULT("&cYou're not in a kingdom."),
    NO_KINGDOM_REMINDER("&2You're not in a kingdom yet. Ask a kingdom to invite you."),
    NO_NATION("&cYour kingdom is not in a nation."),
    DISABLED_WORLD("&cKingdoms are disabled in the world &e%world%&c."),
    TAX_NOTIFICATIONS("&cYour kingdom can't pay its next tax of &e%tax%&c."),
    KINGDOM_NAME_BLACKLISTED("&cThat name is not allowed."),
    KINGDOM_TAG_BLACKLISTED("&cThe tag &e%tag% &cis not allowed."),
    COMMAND_HELP_HEADER("&8-=-=-=-=- &2%cmd% &8-=-=-=-=-"),
    COMMAND_HELP_COMMANDS("&2%cmd% &8- &7%description%"),
    COMMAND_UNKNOWN("&cUnknown command&8: &e%cmd%"),

    PERMISSIONS_ALLIANCE("&cYou don't have permission to manage your kingdom's alliances."),
    PERMISSIONS_BROADCAST("&cYou don't have permission to broadcast to your nation."),
    PERMISSIONS_ENEMY("&cYou don't have permission to declare enemies."),
    PERMISSIONS_HOME("&cYou don't have permission to use your kingdom's home."),
    PERMISSIONS_INVADE("&cYou don't have permission to invade."),
    PERMISSIONS_LORE("&cYou don't have permission to change your kingdom's name or tag."),
    PERMISSIONS_MANAGE_RANKS("&cYou don't have permission to manage ranks."),
    PERMISSIONS_NEXUS("&cYou don't have permission to use the nexus."),
    PERMISSIONS_OUTPOST("&cYou don't have permission to use outposts."),
    PERMISSIONS_STRUCTURES("&cYou don't have permission to use structures."),
    PERMISSIONS_TRUCE("&cYou don't have permission to make truces."),
    PERMISSIONS_UNCLAIM("&cYou don't have permission to unclaim land."),
    PERMISSIONS_WITHDRAW("&cYou don't have permission to withdraw from the bank."),

    COMMAND_ADMIN_DESCRIPTION("&7Administrative commands."),
    COMMAND_ADMIN_BANK_DESCRIPTION("&7Changes a kingdom's bank."),
    COMMAND_ADMIN_BANK_USAGE("&cUsage&8: &e/k admin bank <kingdom> [add|remove|set] <amount>"),
    COMMAND_ADMIN_BANK_INVALID_KINGDOM("&cCould not find the kingdom &e%kingdom%&c."),
    COMMAND_ADMIN_BANK_INVALID_ACTION("&cUnknown action &e%action%&c. Use add, remove or set."),
    COMMAND_ADMIN_BANK_DONE("&2The bank of &e%kingdom% &2is now &e%bank%&2."),
    COMMAND_ADMIN_BANK_ADDED("&2An admin changed your kingdom's bank to &e%bank%&2."),
    COMMAND_ADMIN_CLAIM_DESCRIPTION("&7Claims the land you stand in for a kingdom."),
    COMMAND_ADMIN_CLAIM_USAGE("&cUsage&8: &e/k admin claim <kingdom>"),
    COMMAND_ADMIN_CLAIM_ALREADY_CLAIMED("&cThis land is already claimed by &e%kingdoms_name%&c."),
    COMMAND_ADMIN_CLAIM_SUCCESS("&2Claimed the land at &e%x%&8, &e%z% &2for &e%kingdom%&2."),
    COMMAND_ADMIN_DAILY_CHECKS_DESCRIPTION("&7Runs the daily checks now."),
    COMMAND_ADMIN_DAILY_CHECKS_RUN("&2Ran the daily checks."),
    COMAMND_ADMIN_DISBAND_DESCRIPTION("&7Disbands a kingdom."),
    COMAMND_ADMIN_DISBAND_USAGE("&cUsage&8: &e/k admin disband <kingdom> [silent]"),
    COMAMND_ADMIN_DISBAND_SUCCESS("&2Disbanded the kingdom &e%kingdom%&2."),
    COMMAND_ADMIN_DISBAND_ANNOUNCE("&e%player% &cdisbanded the kingdom &e%kingdom%&c."),
    COMMAND_ADMIN_EVALUATE_DESCRIPTION("&7Evaluates a mathematical expression."),
    COMMAND_ADMIN_EVALUATE_USAGE("&cUsage&8: &e/k admin evaluate <expression>"),
    COMMAND_ADMIN_EVALUATE_EVALUATED("&e%translated% &8= &2%result%"),
    COMMAND_ADMIN_EVALUATE_FAILED("&cCould not evaluate &e%translated%&8: &c%result%"),
    COMAMND_ADMIN_HOLOGRAM_DESCRIPTION("&7Removes the holograms around you."),
    COMMAND_ADMIN_HOLOGRAM_USAGE("&cUsage&8: &e/k admin hologram <radius>"),
    COMMAND_ADMIN_HOLOGRAM_REMOVED("&2Removed &e%removed% &2holograms."),
    COMMAND_ADMIN_JOIN_DESCRIPTION("&7Puts a player in a kingdom."),
    COMMAND_ADMIN_JOIN_USAGE("&cUsage&8: &e/k admin join <player> <kingdom> [confirm]"),
    COMMAND_ADMIN_JOIN_ALREADY_IN_KINGDOM("&cThat player is already in &e%kingdom%&c."),
    COMMAND_ADMIN_JOIN_IN_KINGDOM("&cThat player is in another kingdom. Add confirm to move them to &e%kingdom%&c."),
    COMMAND_ADMIN_JOIN_SUCCESS("&2The player joined &e%kingdom%&2."),
    COMAMND_ADMIN_KICK_DESCRIPTION("&7Kicks a player out of their kingdom."),
    COMAMND_ADMIN_KICK_USAGE("&cUsage&8: &e/k admin kick <player> <kingdom>"),
    COMAMND_ADMIN_KICK_KICKED("&2Kicked &e%kicked% &2out of &e%kingdom%&2."),
    COMMAND_ADMIN_KICK_KING("&e%kicked% &cis the king of &e%kingdom% &cand can't be kicked."),
    COMMAND_ADMIN_KICK_NOT_IN_KINGDOM("&e%kicked% &cis not in a kingdom."),
    COMMAND_ADMIN_MASSWAR_DESCRIPTION("&7Starts or ends a mass war."),
    COMMAND_ADMIN_MASSWAR_USAGE("&cUsage&8: &e/k admin masswar <start|end>"),
    COMMAND_ADMIN_MASSWAR_RUNNING("&cA mass war is already running."),
    COMMAND_ADMIN_MASSWAR_NOT_RUNNING("&cNo mass war is running."),
    COMMAND_ADMIN_NEXUS_DESCRIPTION("&7Opens a kingdom's nexus or teleports to it."),
    COMMAND_ADMIN_NEXUS_USAGE("&cUsage&8: &e/k admin nexus <kingdom> [tp]"),
    COMMAND_ADMIN_NEXUS_TP("&2Teleported to the nexus of &e%kingdom%&2."),
    COMMAND_ADMIN_NEXUS_TP_NOT_SET("&e%kingdom% &chas no nexus."),
    COMMAND_ADMIN_RANK_DESCRIPTION("&7Sets a player's rank."),
    COMMAND_ADMIN_RANK_USAGE("&cUsage&8: &e/k admin rank <player> <rank>"),
    COMMAND_ADMIN_RANK_NO_KINGDOM("&cThat player is not in a kingdom."),
    COMMAND_ADMIN_RANK_NOT_FOUND("&cThe player's kingdom has no such rank."),
    COMMAND_ADMIN_RANK_SUCCESS("&2Changed the rank of &e%name% &2from &e%previous_rank% &2to &e%rank%&2."),
    COMMAND_ADMIN_SHIELD_DESCRIPTION("&7Changes a kingdom's shield."),
    COMMAND_ADMIN_SHIELD_USAGE("&cUsage&8: &e/k admin shield <kingdom> [add|remove|set] <time>"),
    COMMAND_ADMIN_SHIELD_INVALID_KINGDOM("&cCould not find the kingdom &e%kingdom%&c."),
    COMMAND_ADMIN_SHIELD_INVALID_TIME("&e%time% &cis not a valid time."),
    COMMAND_ADMIN_SHIELD_INVALID_ACTION("&cUnknown action &e%action%&c. Use add, remove or set."),
    COMMAND_ADMIN_SHIELD_SUCCESS("&2The shield of &e%kingdom% &2now lasts &e%amount%&2."),
    COMMAND_ADMIN_SPY_DESCRIPTION("&7Toggles reading every kingdom chat."),
    COMMAND_ADMIN_SPY_ON("&2You're now spying on kingdom chats."),
    COMMAND_ADMIN_SPY_OFF("&2You're no longer spying on kingdom chats."),
    COMMAND_ADMIN_TESTSOUND_DESCRIPTION("&7Plays a sound."),
    COMMAND_ADMIN_TESTSOUND_USAGE("&cUsage&8: &e/k admin sound <sound> [volume] [pitch]"),
    COMMAND_ADMIN_TESTSOUND_PLAYING("&2Playing the sound."),

    COMMAND_ALLY_DESCRIPTION("&7Asks a kingdom for an alliance, or accepts its request."),
    COMMAND_ALLY_USAGE("&cUsage&8: &e/k ally <kingdom>"),
    COMMAND_ALLY_KINGDOM_NOT_FOUND("&cCould not find the kingdom &e%kingdom%&c."),
    COMMAND_ALLY_SELF("&cYou can't ally your own kingdom."),
    COMMAND_ALLY_ALREADY("&cYou're already allied with &e%kingdom%&c."),
    COMMAND_ALLY_ALREADY_REQUESTED("&cYou already asked &e%kingdom% &cfor an alliance."),
    COMMAND_ALLY_ANOTHER_REQUEST("&e%kingdom% &crequested a %relation% &crelation, not an alliance."),
    COMMAND_ALLY_SENDER("&2Asked &e%kingdom% &2for an alliance."),
    COMMAND_ALLY_RECEIVER("&e%kingdom% &2asks your kingdom for an alliance. Use &e/k ally %kingdom% &2to accept."),
    COMMAND_ALLY_ALLIES("&2Your kingdom is now allied with &e%kingdom%&2."),
    COMMAND_TRUCE_DESCRIPTION("&7Asks a kingdom for a truce, or accepts its request."),
    COMMAND_TRUCE_USAGE("&cUsage&8: &e/k truce <kingdom>"),
    COMMAND_TRUCE_KINGDOM_NOT_FOUND("&cCould not find the kingdom &e%kingdom%&c."),
    COMMAND_TRUCE_SELF("&cYou can't make a truce with your own kingdom."),
    COMMAND_TRUCE_ALREADY("&cYou already have a truce with &e%kingdom%&c."),
    COMMAND_TRUCE_ALREADY_REQUESTED("&cYou already asked &e%kingdom% &cfor a truce."),
    COMMAND_TRUCE_ANOTHER_REQUEST("&e%kingdom% &crequested a %relation% &crelation, not a truce."),
    COMMAND_TRUCE_SENDER("&2Asked &e%kingdom% &2for a truce."),
    COMMAND_TRUCE_RECEIVER("&e%kingdom% &2asks your kingdom for a truce. Use &e/k truce %kingdom% &2to accept."),
    COMMAND_TRUCE_TRUCES("&2Your kingdom now has a truce with &e%kingdom%&2."),
    COMMAND_ENEMY_DESCRIPTION("&7Declares a kingdom your enemy."),
    COMMAND_ENEMY_USAGE("&cUsage&8: &e/k enemy <kingdom>"),
    COMMAND_ENEMY_KINGDOM_NOT_FOUND("&cCould not find the kingdom &e%kingdom%&c."),
    COMMAND_ENEMY_SELF("&cYou can't declare your own kingdom an enemy."),
    COMMAND_ENEMY_ALREADY("&e%kingdom% &cis already your enemy."),
    COMMAND_ENEMY_ENEMIES("&cYour kingdom is now an enemy of &e%kingdom%&c."),
    COMMAND_REVOKE_DESCRIPTION("&7Ends your kingdom's relation with a kingdom."),
    COMMAND_REVOKE_USAGE("&cUsage&8: &e/k revoke <kingdom>"),
    COMMAND_REVOKE_KINGDOM_NOT_FOUND("&cCould not find the kingdom &e%kingdom%&c."),
    COMMAND_REVOKE_SELF("&cYou can't revoke the relation with your own kingdom."),
    COMMAND_REVOKE_NO_RELATION("&cYour kingdom has no relation with &e%kingdom%&c."),
    COMMAND_REVOKE_SENDER("&2Your kingdom is now neutral to &e%kingdom%&2."),
    COMMAND_REVOKE_RECEIVER("&e%kingdom% &2is now neutral to your kingdom."),
    COMMAND_RELATIONS_DESCRIPTION("&7Lists your kingdom's relation requests."),
    COMMAND_RELATIONS_NO_REQUESTS("&2Your kingdom has no relation requests."),

    COMMAND_BANK_DEPOSIT_LIMIT("&cYou can't deposit &e%amount%&c: the bank limit is &e%limit%&c."),
    COMMAND_CREATE_NAME_LENGTH("&cThe name must be &e%min% &cto &e%max% &ccharacters long."),
    COMMAND_CREATE_NAME_NUMBERS("&cThe name can't contain numbers."),
    COMMAND_CREATE_NAME_ENGLISH("&cThe name can only contain English letters."),
    COMMAND_CREATE_NAME_HAS_SYMBOLS("&cThe name can't contain symbols."),
    COMMAND_CREATE_NAME_ALREADY_IN_USE("&cThe name is already used by &e%kingdom%&c."),
    COMMAND_RENAME_DESCIPTION("&7Renames your kingdom."),
    COMMAND_RENAME_USAGE("&cUsage&8: &e/k rename <name>"),
    COMMAND_RENAME_NO_KINGDOM("&cYou're not in a kingdom."),
    COMMAND_RENAME_COST("&cRenaming costs &e%cost% &cfrom the kingdom bank."),
    COMMAND_RENAME_SUCCESS("&2The kingdom is now called &e%name%&2."),
    COMMAND_TAG_DESCIPTION("&7Changes your kingdom's tag."),
    COMMAND_TAG_USAGE("&cUsage&8: &e/k tag <tag>"),
    COMMAND_TAG_NO_KINGDOM("&cYou're not in a kingdom."),
    COMMAND_TAG_NAME_LENGTH("&cThe tag must be &e%min% &cto &e%max% &ccharacters long."),
    COMMAND_TAG_NAME_NUMBERS("&cThe tag can't contain numbers."),
    COMMAND_TAG_NAME_ENGLISH("&cThe tag can only contain English letters."),
    COMMAND_TAG_NAME_HAS_SYMBOLS("&cThe tag can't contain symbols."),
    COMMAND_TAG_COST("&cChanging the tag costs &e%cost% &cfrom the kingdom bank."),
    COMMAND_TAG_CHANGED("&2The kingdom's tag is now &e%tag%&2."),

    COMMAND_DEMOTE_DESCRIPTION("&7Demotes a member of your kingdom."),
    COMMAND_DEMOTE_USAGE("&cUsage&8: &e/k demote <player>"),
    COMMAND_DEMOTE_NOT_IN_KINGDOM("&e%demoted% &cis not in your kingdom."),
    COMMAND_DEMOTE_CANT_DEMOTE("&cYou can't demote &e%demoted%&c."),
    COMMAND_DEMOTE_MEMBER("&cThat player already has the lowest rank."),
    COMMAND_DEMOTE_DEMOTED("&e%demoted% &2was demoted to %rank%&2."),
    COMMAND_PROMOTE_DESCRIPTION("&7Promotes a member of your kingdom."),
    COMMAND_PROMOTE_USAGE("&cUsage&8: &e/k promote <player>"),
    COMMAND_PROMOTE_NOT_IN_KINGDOM("&e%promoted% &cis not in your kingdom."),
    COMMAND_PROMOTE_CANT_PROMOTE("&cYou can't promote &e%promoted%&c."),
    COMMAND_PROMOTE_KING("&cOnly the king can have that rank. Use &e/k king &cinstead."),
    COMMAND_PROMOTE_PROMOTED("&e%promoted% &2was promoted to %rank%&2."),
    COMMAND_KING_DESCRIPTION("&7Gives the crown to another member."),
    COMMAND_KING_USAGE("&cUsage&8: &e/k king <player>"),
    COMMAND_KING_ONLY_KING("&cOnly the king can do that."),
    COMMAND_KING_SELF("&cYou're already the king."),
    COMMAND_KING_NOT_IN_KINGDOM("&e%king% &cis not in your kingdom."),
    COMMAND_KING_SET("&e%king% &2is now the king. &e%player% &2is now %rank%&2."),

    COMMAND_INVADE_COUNTDOWN("&cThe invasion starts in &e%sec%&c..."),
    COMMAND_INVADE_ANNOUNCEMENT_DEFENDER("&e%invader% &cof &e%kingdom% &cis invading your land at &e%location%&c!"),
    COMMAND_INVADE_ANNOUNCEMENT_NATION("&e%invader% &cof &e%kingdom% &cis invading your nation's land at &e%location%&c!"),
    COMMAND_SURRENDER_DESCRIPTION("&7Surrenders the invasion you're in."),
    COMMAND_SURRENDER_NO_INVASION("&cYour kingdom is not in an invasion."),
    COMMAND_SURRENDER_DISABLED_INVADER("&cInvaders can't surrender."),
    COMMAND_SURRENDER_DISABLED_DEFENDER("&cDefenders can't surrender."),
    COMMAND_SURRENDER_DEFENDER_PERMISSION("&cYou don't have permission to surrender for your kingdom."),
    COMMAND_SURRENDER_INVADER("&e%invader% &2surrendered the invasion of &e%kingdom%&2."),
    COMMAND_SURRENDER_DEFENDER_SURRENDERED("&cThe defenders surrendered to &e%kingdom%&c."),
    COMMAND_TELEPORT_DESCRIPTION("&7Teleports you to where your kingdom's invasion started."),
    COMMAND_TELEPORT_NOT_INVADING("&cYour kingdom is not invading."),
    COMMAND_TELEPORT_ALREADY_TELEPORTING("&cYou're already teleporting."),
    COMMAND_TELEPORT_TELEPORTING("&2Teleporting in &e%countdown%&2..."),
    COMMAND_TELEPORT_TELEPORTED("&2Teleported to the invasion."),
    COMMAND_TELEPORT_CANCELLED("&cTeleport cancelled."),
    INVASION_BLOCKED_COMMAND("&cYou can't use that during an invasion."),
    INVASION_BLOCKED_TELEPORTATION("&cYou can't teleport during an invasion."),
    INVASION_BLOCKED_WORLD_CHANGE("&cYou can't change worlds during an invasion."),
    RELATIONS_DISABLED_COMMANDS("&cYou can't use &e%cmd% &cin this kingdom's land."),
    MASSWAR_BOSSBAR("&cMass war &8- &e%time%"),
    MASSWAR_STARTED("&cA mass war started! It lasts &e%time%&c."),
    MASSWAR_ENDED("&2The mass war ended."),

    COMMAND_MAIL_DESCRIPTION("&7Kingdom mail."),
    COMMAND_MAIL_BOX_DESCRIPTION("&7Opens your kingdom's mailbox."),
    COMMAND_MAIL_CLEAR_DESCRIPTION("&7Deletes your kingdom's mails."),
    COMMAND_MAIL_CLEAR("&2Deleted &e%mails% &2mails."),
    COMMAND_MAIL_SEND_DESCRIPTION("&7Sends a message to your kingdom."),
    COMMAND_MAIL_SEND_USAGE("&cUsage&8: &e/k mail send <message>"),
    COMMAND_MAIL_SEND("&8[&2Kingdom mail&8] &f%message%"),
    COMMAND_MAIL_SET_AS_READ_DESCRIPTION("&7Marks your kingdom's mails as read."),
    COMMAND_MAIL_SET_AS_READ("&2Marked &e%mails% &2mails as read."),

    COMMAND_NATION_DESCRIPTION("&7Nation commands."),
    COMMAND_NATION_NOT_IN_NATION("&cThat kingdom is not in a nation."),
    COMMAND_NATION_ALREADY_IN_NATION("&cYour kingdom is already in a nation."),
    COMMAND_NATION_FULL("&e%nation% &cis full: a nation can have &e%max% &ckingdoms."),
    COMMAND_NATION_CREATE_DESCRIPTION("&7Creates a nation with your kingdom as its capital."),
    COMMAND_NATION_CREATE_USAGE("&cUsage&8: &e/k nation create <name>"),
    COMMAND_NATION_CREATE_SUCCESS("&e%kingdom% &2founded the nation &e%nation%&2."),
    COMMAND_NATION_DISBAND_DESCRIPTION("&7Disbands your nation."),
    COMMAND_NATION_DISBAND_ANNOUNCE("&e%player% &cdisbanded the nation &e%nation%&c."),
    COMMAND_NATION_LEAVE_DESCRIPTION("&7Takes your kingdom out of its nation."),
    COMMAND_NATION_LEAVE_LEFT("&e%kingdom% &cleft the nation &e%nation%&c."),
    COMMAND_NATION_KICK_DESCRIPTION("&7Kicks a kingdom out of your nation."),
    COMMAND_NATION_KICK_USAGE("&cUsage&8: &e/k nation kick <kingdom>"),
    COMMAND_NATION_KICK_NOT_IN_NATION("&e%kingdom% &cis not in your nation."),
    COMMAND_NATION_KICK_CAPITAL("&cThe capital can't be kicked out of the nation."),
    COMMAND_NATION_KICK_KICKED("&e%kingdom% &cwas kicked out of the nation &e%nation%&c."),
    COMMAND_NATION_INVITE_DESCRIPTION("&7Invites a kingdom to your nation."),
    COMMAND_NATION_INVITE_USAGE("&cUsage&8: &e/k nation invite <kingdom>"),
    COMMAND_NATION_INVITE_ALREADY_IN_NATION("&e%kingdom% &cis already in a nation."),
    COMMAND_NATION_INVITE_SENT("&2Invited &e%kingdom% &2to your nation."),
    COMMAND_NATION_INVITE_RECEIVED("&e%player% &2invited your kingdom to the nation &e%nation%&2. Use &e/k nation accept %nation% &2to join."),
    COMMAND_NATION_ACCEPT_DESCRIPTION("&7Accepts a nation's invitation."),
    COMMAND_NATION_ACCEPT_USAGE("&cUsage&8: &e/k nation accept <nation>"),
    COMMAND_NATION_DECLINE_DESCRIPTION("&7Declines a nation's invitation."),
    COMMAND_NATION_DECLINE_USAGE("&cUsage&8: &e/k nation decline <nation>"),
    COMMAND_NATION_DECLINE_DECLINED("&2Declined the invitation of &e%nation%&2."),
    COMMAND_NATION_DECLINE_NOTIFY("&e%kingdom% &cdeclined the invitation to your nation."),
    COMMAND_NATION_NO_INVITES("&cYour kingdom has no nation invitations."),
    COMMAND_NATION_NOT_INVITED("&cYour kingdom is not invited to &e%nation%&c."),
    COMMAND_NATION_JOIN_DESCRIPTION("&7Joins a nation your kingdom is invited to."),
    COMMAND_NATION_JOIN_USAGE("&cUsage&8: &e/k nation join <nation>"),
    COMMAND_NATION_JOIN_INVITE_ONLY("&e%nation% &ccan only be joined by invitation."),
    COMMAND_NATION_JOINED("&e%kingdom% &2joined the nation &e%nation%&2."),
    COMMAND_NATION_SPAWN_DESCRIPTION("&7Teleports you to your nation's spawn."),
    COMMAND_NATION_SPAWN_NOT_SET("&cYour nation has no spawn."),
    COMMAND_NATION_SPAWN_TELEPORTED("&2Teleported to your nation's spawn."),
    COMMAND_NATION_SETSPAWN_DESCRIPTION("&7Sets your nation's spawn where you stand."),
    COMMAND_NATION_SETSPAWN_NOT_CLAIMED("&cThe nation's spawn must be in your nation's land."),
    COMMAND_NATION_SETSPAWN_SET("&2Set the nation's spawn at &e%x%&8, &e%y%&8, &e%z%&2."),
    COMMAND_NATION_UNSETSPAWN_DESCRIPTION("&7Removes your nation's spawn."),
    COMMAND_NATION_UNSETSPAWN_REMOVED("&2Removed the nation's spawn."),
    COMMAND_NATION_BANK_DESCRIPTION("&7Deposits to or withdraws from your nation's bank."),
    COMMAND_NATION_BANK_USAGE("&cUsage&8: &e/k nation bank <deposit|withdraw> <amount>"),
    COMMAND_NATION_BANK_SERVICE_UNAVAILABLE("&cThe economy is not available."),
    COMMAND_NATION_BANK_ZERO("&cThe amount can't be zero."),
    COMMAND_NATION_BANK_NEGATIVE("&cThe amount can't be negative."),
    COMMAND_NATION_BANK_WITHDRAW_DISABLED("&cWithdrawing from the bank is disabled."),
    COMMAND_NATION_BANK_DEPOSIT_DISABLED("&cDepositing to the bank is disabled."),
    COMMAND_NATION_BANK_NOT_ENOUGH_NATION_MONEY("&cYour nation doesn't have &e%amount%&c."),
    COMMAND_NATION_BANK_NOT_ENOUGH_MONEY("&cYou don't have &e%amount%&c."),
    COMMAND_NATION_BANK_WITHDRAW_SUCCESS("&2Withdrew &e%amount% &2from the nation bank. Your balance is &e%balance%&2."),
    COMMAND_NATION_BANK_DEPOSIT_SUCCESS("&2Deposited &e%amount% &2to the nation bank. Your balance is &e%balance%&2."),
    COMMAND_NATION_BANK_UNKNOWN_TRANSACTION("&cUnknown transaction &e%transaction%&c. Use deposit or withdraw."),
    COMMAND_NATION_BROADCAST_DESCRIPTION("&7Sends a message to everyone in your nation."),
    COMMAND_NATION_BROADCAST_USAGE("&cUsage&8: &e/k nation broadcast <message>"),
    COMMAND_NATION_BROADCAST_COOLDOWN("&cYou can broadcast again in &e%time%&c."),
    COMMAND_NATION_CAPITAL_DESCRIPTION("&7Moves the nation's capital to another kingdom."),
    COMMAND_NATION_CAPITAL_USAGE("&cUsage&8: &e/k nation capital <kingdom>"),
    COMMAND_NATION_CAPITAL_ONLY_KING("&cOnly the king of the capital can do that."),
    COMMAND_NATION_CAPITAL_NOT_IN_NATION("&cThat kingdom is not in your nation."),
    COMMAND_NATION_CAPITAL_SET("&e%player% &2moved the nation's capital away from &e%old_capital%&2."),
    COMMAND_NATION_CREATE_NAME_LENGTH("&cThe nation's name must be &e%min% &cto &e%max% &ccharacters long."),
    COMMAND_NATION_CREATE_NAME_NUMBERS("&cThe nation's name can't contain numbers."),
    COMMAND_NATION_CREATE_NAME_ENGLISH("&cThe nation's name can only contain English letters."),
    COMMAND_NATION_CREATE_NAME_HAS_SYMBOLS("&cThe nation's name can't contain symbols."),
    COMMAND_NATION_CREATE_NAME_ALREADY_IN_USE("&cThat name is already used by another nation."),
    COMMAND_NATION_DEMOTE_DESCRIPTION("&7Demotes a member of your nation."),
    COMMAND_NATION_DEMOTE_USAGE("&cUsage&8: &e/k nation demote <player>"),
    COMMAND_NATION_DEMOTE_NOT_IN_KINGDOM("&e%demoted% &cis not in your nation."),
    COMMAND_NATION_DEMOTE_CANT_DEMOTE("&cYou can't demote &e%demoted%&c."),
    COMMAND_NATION_DEMOTE_MEMBER("&cThat player already has the lowest nation rank."),
    COMMAND_NATION_DEMOTE_DEMOTED("&e%demoted% &2was demoted to %rank% &2in the nation."),
    COMMAND_NATION_PROMOTE_DESCRIPTION("&7Promotes a member of your nation."),
    COMMAND_NATION_PROMOTE_USAGE("&cUsage&8: &e/k nation promote <player>"),
    COMMAND_NATION_PROMOTE_NOT_IN_KINGDOM("&e%promoted% &cis not in your nation."),
    COMMAND_NATION_PROMOTE_CANT_PROMOTE("&cYou can't promote &e%promoted%&c."),
    COMMAND_NATION_PROMOTE_KING("&cOnly the king can have that rank."),
    COMMAND_NATION_PROMOTE_PROMOTED("&e%promoted% &2was promoted to %rank% &2in the nation."),
    COMMAND_NATION_RENAME_DESCIPTION("&7Renames your nation."),
    COMMAND_NATION_RENAME_USAGE("&cUsage&8: &e/k nation rename <name>"),
    COMMAND_NATION_RENAME_NO_KINGDOM("&cYou're not in a kingdom."),
    COMMAND_NATION_RENAME_COST("&cRenaming the nation costs &e%cost% &cfrom the nation bank."),
    COMMAND_NATION_RENAME_SUCCESS("&2The nation is now called &e%name%&2."),
    COMMAND_NATION_NEXUS_DESCRIPTION("&7Places or opens your nation's nexus."),
    COMMAND_NATION_NEXUS_HELP("&2Click a block in your kingdom's land to place the nation's nexus there. Use the command again to stop."),
    COMMAND_NATION_NEXUS_ACTIONBAR_ACTIVATED("&2Nation nexus placing mode"),
    COMMAND_NATION_NEXUS_ACTIONBAR_DEACTIVATED("&cNation nexus placing mode ended"),
    COMMAND_NATION_NEXUS_OPEN_NEXUS_PERMISSION("&cYou don't have permission to open the nation's nexus."),
    COMMAND_NATION_NEXUS_SETTING_KINGDOM("&cOnly the nation's capital can place the nation's nexus."),
    COMMAND_NATION_NEXUS_DISABLED("&cStopped placing the nation's nexus."),
    COMMAND_NATION_NEXUS_OUTSIDE_OF_LAND("&cYou must be in your kingdom's land to place the nation's nexus."),
    COMMAND_NATION_NEXUS_ALREADY_THERE("&cThe nexus is already there."),
    COMMAND_NATION_NEXUS_CANNOT_REPLACE("&cThe nexus can't replace that block."),
    COMMAND_NATION_NEXUS_NOT_CLAIMED("&cThe nation's nexus must be placed in claimed land."),
    COMMAND_NATION_NEXUS_ANOTHER_STRUCTURE("&cThere's already a structure in this land."),
    COMMAND_NATION_NEXUS_SUCCESS("&2Placed the nation's nexus at &e%x%&8, &e%y%&8, &e%z%&2."),
    COMMAND_NATION_NEXUS_DISABLED_ON_DAMAGE("&cStopped placing the nation's nexus because you took damage."),
    COMMAND_NATION_NEXUS_DISABLED_ON_LAND_CHANGE("&cStopped placing the nation's nexus because you left your land."),
    COMMAND_NATION_SHOW_DESCRIPTION("&7Shows a nation's information."),
    COMMAND_NATION_SHOW_USAGE("&cUsage&8: &e/k nation show [nation|player|#nation <name>|#player <name>]"),
    COMMAND_NATION_SHOW_OTHERS_PERMISSION("&cYou don't have permission to see other nations."),
    COMMAND_NATION_SHOW_KINGDOMS("COMPLEX:hover:{&e%kingdoms_name%;&7Might&8: &e%kingdoms_might%;/k show %kingdoms_name%}"),
    COMMAND_NATION_SHOW_RELATION("COMPLEX:hover:{%kingdoms_relation_color%%kingdoms_nation_name%;&7Relation&8: %kingdoms_relation_color%%kingdoms_relation_name%}"),
    COMMAND_NATION_SHOW_MESSAGE("COMPLEX:&8-=-=-=-=- &2%kingdoms_nation_name% &8-=-=-=-=-\n&2Capital&8: %capital%\n&2Kingdoms&8: %kingdoms%&2Allies&8: %allies%\n&2Truces&8: %truces%\n&2Enemies&8: %enemies%"),
    COMMAND_NATION_SHOW_MESSAGE_ADMIN("COMPLEX:&8-=-=-=-=- &2%kingdoms_nation_name% &8-=-=-=-=-\n&2Capital&8: %capital%\n&2Kingdoms&8: %kingdoms%&2Resource points&8: &e%kingdoms_nation_resource_points%\n&2Bank&8: &e%kingdoms_nation_bank%\n&2Allies&8: %allies%\n&2Truces&8: %truces%\n&2Enemies&8: %enemies%"),
    COMMAND_NATION_SHOW_ALLIES("COMPLEX:&2Allies&8: %allies%"),
    COMMAND_NATION_SHOW_TRUCES("COMPLEX:&2Truces&8: %truces%"),
    COMMAND_NATION_SHOW_ENEMIES("COMPLEX:&2Enemies&8: %enemies%"),
    COMMAND_NATION_TOP_DESCRIPTION("&7Lists the mightiest nations."),
    COMMAND_NATION_TOP_LOADING("&2Loading the top nations..."),
    COMMAND_NATION_TOP_NEGATIVE("&cThere's no page &e%page%&c."),
    COMMAND_NATION_TOP_NO_MORE_PAGES("&cThere are no more nations on page &e%page%&c."),
    COMMAND_NATION_TOP_HEADER("&8-=-=-=-=- &2Top nations &8-=-=-=-=-"),
    COMMAND_NATION_TOP_ENTRY("COMPLEX:&e%rank%&8. hover:{&2%kingdoms_nation_name%;&7Might&8: &e%kingdoms_nation_might%;/k nation show #nation %kingdoms_nation_name%} &8- &e%kingdoms_nation_might%"),
    COMMAND_NATION_TOP_FOOTER("&8-=-=-=-=- &2Page %page% &8- &7/k nation top %next_page% &8-=-=-=-=-"),

    COMMAND_RESOURCEPOINTS_DESCRIPTION("&7Converts money and resource points, or transfers them."),
    COMMAND_RESOURCEPOINTS_USAGE("&cUsage&8: &e/k resourcepoints <deposit|withdraw> <amount> &cor &e/k resourcepoints transfer <kingdom|nation> <amount>"),
    COMMAND_RESOURCEPOINTS_SERVICE_UNAVAILABLE("&cThe economy is not available."),
    COMMAND_RESOURCEPOINTS_ZERO("&cThe amount can't be zero."),
    COMMAND_RESOURCEPOINTS_NEGATIVE("&cThe amount can't be negative."),
    COMMAND_RESOURCEPOINTS_WITHDRAW_DISABLED("&cWithdrawing resource points is disabled."),
    COMMAND_RESOURCEPOINTS_DEPOSIT_DISABLED("&cDepositing money for resource points is disabled."),
    COMMAND_RESOURCEPOINTS_TRANSFER_DISABLED("&cTransferring resource points is disabled."),
    COMMAND_RESOURCEPOINTS_NOT_ENOUGH_RESOURCE_POINTS("&cThere are not &e%amount% &cresource points."),
    COMMAND_RESOURCEPOINTS_NOT_ENOUGH_MONEY("&cYou don't have &e%amount%&c."),
    COMMAND_RESOURCEPOINTS_CANNOT_CONVERT("&cA resource point is worth &e%worth%&c, so you need at least &e%least%&c."),
    COMMAND_RESOURCEPOINTS_WITHDRAW_SUCCESS("&2Withdrew &e%amount% &2resource points for &e%translated%&2. Your balance is &e%balance%&2."),
    COMMAND_RESOURCEPOINTS_DEPOSIT_SUCCESS("&2Deposited &e%amount% &2for &e%translated% &2resource points. Your balance is &e%balance%&2."),
    COMMAND_RESOURCEPOINTS_TRANSFER_SUCCESS_KINGDOM("&2Transferred &e%amount% &2resource points to your kingdom."),
    COMMAND_RESOURCEPOINTS_TRANSFER_SUCCESS_NATION("&2Transferred &e%amount% &2resource points to your nation."),
    COMMAND_RESOURCEPOINTS_UNKNOWN_TRANSACTION("&cUnknown transaction &e%transaction%&c."),
    COMMAND_SELL_DESCRIPTION("&7Sells the kingdom item in your hand for resource points."),
    COMMAND_SELL_INVALID("&cYou can only sell kingdom items."),
    COMMAND_SELL_ITEM("&2Sold &e%amount%x %item% &8(&e%material%&8) &2for &e%price% &2resource points."),
    COMMAND_TRADABLE_DESCRIPTION("&7Shows what the item in your hand is worth."),
    COMMAND_TRADABLE_ITEM("&e%material%&8: &2%worth%"),
    COMMAND_TRADABLE_MESSAGE("&2Tradable items&8:\n%list%&2Your item&8: &e%amount% &2worth &e%worth% &2each, &e%total% &2in total."),

    COMMAND_SHOW_DESCRIPTION("&7Shows a kingdom's information."),
    COMMAND_SHOW_USAGE("&cUsage&8: &e/k show [kingdom|player|#kingdom <name>|#player <name>]"),
    COMMAND_SHOW_OTHERS_PERMISSION("&cYou don't have permission to see other kingdoms."),
    COMMAND_SHOW_ONLINE_PREFIX("COMPLEX:&a%name%"),
    COMMAND_SHOW_OFFLINE_PREFIX("&7%name%"),
    COMMAND_SHOW_RELATION("COMPLEX:hover:{%kingdoms_relation_color%%kingdoms_name%;&7Relation&8: %kingdoms_relation_color%%kingdoms_relation_name%;/k show %kingdoms_name%}"),
    COMMAND_SHOW_MESSAGE("COMPLEX:&8-=-=-=-=- &2%kingdoms_name% &8-=-=-=-=-\n&2King&8: %king_status%\n&2Members&8: %members%\n&2Lands&8: &e%kingdoms_lands%\n&2Might&8: &e%kingdoms_might%\n&2Allies&8: %allies%\n&2Truces&8: %truces%\n&2Enemies&8: %enemies%"),
    COMMAND_SHOW_MESSAGE_ADMIN("COMPLEX:&8-=-=-=-=- &2%kingdoms_name% &8-=-=-=-=-\n&2King&8: %king_status%\n&2Members&8: %members%\n&2Lands&8: &e%kingdoms_lands%\n&2Might&8: &e%kingdoms_might%\n&2Resource points&8: &e%kingdoms_resource_points%\n&2Bank&8: &e%kingdoms_bank%\n&2Allies&8: %allies%\n&2Truces&8: %truces%\n&2Enemies&8: %enemies%"),
    COMMAND_SHOW_ALLIES("COMPLEX:&2Allies&8: %allies%"),
    COMMAND_SHOW_TRUCES("COMPLEX:&2Truces&8: %truces%"),
    COMMAND_SHOW_ENEMIES("COMPLEX:&2Enemies&8: %enemies%"),
    COMMAND_TOP_DESCRIPTION("&7Lists the mightiest kingdoms."),
    COMMAND_TOP_LOADING("&2Loading the top kingdoms..."),
    COMMAND_TOP_NEGATIVE("&cThere's no page &e%page%&c."),
    COMMAND_TOP_NO_MORE_PAGES("&cThere are no more kingdoms on page &e%page%&c."),
    COMMAND_TOP_HEADER("&8-=-=-=-=- &2Top kingdoms &8-=-=-=-=-"),
    COMMAND_TOP_ENTRY("COMPLEX:&e%rank%&8. hover:{&2%kingdoms_name%;&7Might&8: &e%kingdoms_might%;/k show %kingdoms_name%} &8- &e%kingdoms_might%"),
    COMMAND_TOP_FOOTER("&8-=-=-=-=- &2Page %page% &8- &7/k top %next_page% &8-=-=-=-=-"),
    COMMAND_UPDATES_DESCRIPTION("&7Checks for updates of the plug-in."),

    COMMAND_UNCLAIM_DESCRIPTION("&7Unclaims the land you stand in."),
    COMMAND_UNCLAIM_COOLDOWN("&cThis land can't be unclaimed for &e%time%&c."),
    COMMAND_UNCLAIM_NOT_CLAIMED("&cThis land is not claimed."),
    COMMAND_UNCLAIM_OCCUPIED_LAND("&cThis land belongs to another kingdom."),
    COMMAND_UNCLAIM_CANNOT_REMOVE_NEXUS("&cYou can't unclaim the land of your nexus."),
    COMMAND_UNCLAIM_CONFIRMATION_HOME("&cThis land has your kingdom's home. Use &e/k unclaim confirm &cto unclaim it."),
    COMMAND_UNCLAIM_CONFIRMATION_STRUCTURES("&cThis land has a structure. Use &e/k unclaim confirm &cto unclaim it."),
    COMMAND_UNCLAIM_CONFIRMATION_TURRETS("&cThis land has turrets. Use &e/k unclaim confirm &cto unclaim it."),
    COMMAND_UNCLAIM_DISCONNECTION("&cUnclaiming this land would disconnect the land at &e%x%&8, &e%z%&c."),
    COMMAND_UNCLAIM_SUCCESS("&2Unclaimed the land at &e%x%&8, &e%z%&2."),
    COMMAND_UNCLAIMALL_DESCRIPTION("&7Unclaims all of your kingdom's land."),
    COMMAND_UNCLAIMALL_NOT_ENOUGH_RESOURCEPOINTS("&cYour kingdom doesn't have enough resource points to unclaim all its land."),
    COMMAND_UNCLAIMALL_CONFIRM("&cThis unclaims all &e%lands% &clands of your kingdom. Use &e/k unclaimall &cagain to confirm."),
    COMMAND_UNCLAIMALL_SUCCESS("&2Unclaimed &e%lands% &2lands."),
    COMMAND_UNDO_DESCRIPTION("&7Undoes your last claim or unclaim."),
    COMMAND_UNDO_NO_HISTORY("&cYou have nothing to undo."),
    COMMAND_UNDO_ALREADY_CLAIMED("&cThe land at &e%x%&8, &e%z% &cwas claimed again by &e%claimer%&c."),
    COMMAND_UNDO_ALREADY_UNCLAIMED("&cThe land at &e%x%&8, &e%z% &cwas unclaimed by &e%claimer%&c."),
    COMMAND_UNDO_CLAIMED("&2Claimed the land at &e%x%&8, &e%z% &2again."),
    COMMAND_UNDO_UNCLAIMED("&2Unclaimed the land at &e%x%&8, &e%z%&2."),
    COMMAND_VISUALIZE_DESCRIPTION("&7Shows the land around you."),
    COMMAND_VISUALIZE_MARKERS_DESCRIPTION("&7Changes the markers of the land visualizer."),
    COMMAND_VISUALIZE_MARKERS_USAGE("&cUsage&8: &e/k visualize markers <markers>"),
    COMMAND_VISUALIZE_MARKERS_INVALID("&cUnknown markers &e%markers%&c."),
    COMMAND_VISUALIZE_MARKERS_ALREADY_USING("&cYou're already using the markers &e%markers%&c."),
    COMMAND_VISUALIZE_MARKERS_CHANGED("&2You now use the markers &e%markers%&2."),
    COMMAND_VISUALIZE_PERMANENT_DESCRIPTION("&7Toggles showing the land whenever you walk into another land."),
    COMMAND_VISUALIZE_PERMANENT_ENABLED("&2The land is now shown whenever you walk into another land."),
    COMMAND_VISUALIZE_PERMANENT_DISABLED("&2The land is no longer shown whenever you walk into another land."),
    COMMAND_VISUALIZE_TOGGLE_DESCRIPTION("&7Toggles the land indicator."),
    COMMAND_VISUALIZE_TOGGLE_ENABLED("&2The land indicator is now on."),
    COMMAND_VISUALIZE_TOGGLE_DISABLED("&2The land indicator is now off."),

    NEXUS_CANT_BE_REMOVED("&cThe nexus can't be removed."),
    NO_KINGDOM_STRUCTURES_USE("&cYou must be in a kingdom to use structures."),
    UNCLAIMED_PLACE_STRUCTURES("&cStructures can only be placed in your kingdom's land."),
    ONLY_ONE_STRUCTURE_PER_LAND("&cThere can only be one structure in a land."),
    OTHER_KINGDOMS_STRUCTURE_PLACE("&cYou can't place structures in another kingdom's land."),
    OTHER_KINGDOMS_STRUCTURE_BREAK("&cYou can't break another kingdom's structures."),
    OTHER_KINGDOMS_STRUCTURE_INTERACT("&cYou can't use another kingdom's structures."),
    OTHER_KINGDOMS_STRUCTURE_CAN_TAKE("&cYou can't take another kingdom's structures."),
    OTHER_KINGDOMS_NEXUS_BREAK("&2You broke the enemy nexus and took &e%rp% &2resource points."),
    OUTPOST_NOT_ENOUGH_RESOURCE_POINTS("&cYour kingdom doesn't have enough resource points."),
    OUTPOST_PURCHASED("&2Bought &e%amount%x %name% &2for &e%cost% &2resource points."),
    REGULATOR_ATTRIBUTES_ADD("&2Type the name of the player to add in the chat."),
    REGULATOR_ATTRIBUTES_ADDED("&2Added &e%add%&2."),
    REGULATOR_ATTRIBUTES_ADD_SELF("&cYou can't add yourself."),
    REGULATOR_ATTRIBUTES_ALREADY_ADDED("&e%add% &cis already added."),
    REGULATOR_INTERACTIONS_ADD("&2Type the name of the player to add in the chat."),
    REGULATOR_INTERACTIONS_ADDED("&2Added &e%add%&2."),
    REGULATOR_INTERACTIONS_ADD_SELF("&cYou can't add yourself."),
    REGULATOR_INTERACTIONS_ALREADY_ADDED("&e%add% &cis already added."),
    TURRET_UPGRADE_MAX_LEVEL("&cThis turret is already at its highest level."),
    TURRET_UPGRADE_NOT_ENOUGH_RESOURCE_POINTS("&cYour kingdom doesn't have enough resource points to upgrade this turret."),
    TURRET_UPGRADE_UPGRADED("&2Upgraded the turret to level &e%level%&2."),
    TURRET_AMMO_MAX_AMMO("&cThis turret's ammo is full."),
    TURRET_AMMO_NOT_ENOUGH_RESOURCE_POINTS("&cYour kingdom doesn't have enough resource points for ammo."),
    TURRET_AMMO_PURCHASED("&2Bought ammo for the turret."),

    INVASION_END_INVADERS_SUCCESS("&2You conquered the land of &e%kingdom%&2!"),
    INVASION_END_DEFENDERS_SUCCESS("&e%invader% &cof &e%kingdom% &ckilled your champion and took your land."),
    INVASION_END_INVADERS_DIED("&e%invader% &cdied and the invasion of &e%kingdom% &cfailed."),
    INVASION_END_DEFENDERS_DIED("&2The invader &e%invader% &2of &e%kingdom% &2died. Your land is safe."),
    INVASION_END_INVADERS_TIMES_UP("&cThe invasion of &e%kingdom% &cran out of time."),
    INVASION_END_DEFENDERS_TIMES_UP("&2The invasion of &e%kingdom% &2ran out of time. Your land is safe."),
    INVASION_END_INVADERS_LOGOUT("&e%invader% &cleft and the invasion of &e%kingdom% &cfailed."),
    INVASION_END_DEFENDERS_LOGOUT("&2The invader &e%invader% &2of &e%kingdom% &2left. Your land is safe."),
    INVASION_END_INVADERS_KICKED("&e%invader% &cleft the kingdom and the invasion of &e%kingdom% &cfailed."),
    INVASION_END_DEFENDERS_KICKED("&2The invader &e%invader% &2left &e%kingdom%&2. Your land is safe."),
    INVASION_END_INVADERS_UNCLAIMED("&cThe land of &e%kingdom% &cwas unclaimed and the invasion ended."),
    INVASION_END_DEFENDERS_UNCLAIMED("&cThe invaded land was unclaimed and the invasion of &e%kingdom% &cended."),
    INVASION_END_INVADERS_ATTACKER_SURRENDERED("&cYour kingdom surrendered the invasion of &e%kingdom%&c."),
    INVASION_END_DEFENDERS_ATTACKER_SURRENDERED("&e%kingdom% &2surrendered. Your land is safe."),
    INVASION_END_INVADERS_DEFENDER_SURRENDERED("&e%kingdom% &2surrendered. You conquered their land!"),
    INVASION_END_DEFENDERS_DEFENDER_SURRENDERED("&cYour kingdom surrendered its land to &e%kingdom%&c."),
    INVASION_END_INVADERS_DEFENDER_DEATH_COUNTER("&2Enough defenders of &e%kingdom% &2died. You conquered their land!"),
    INVASION_END_DEFENDERS_DEFENDER_DEATH_COUNTER("&cToo many of your defenders died. &e%kingdom% &ctook your land."),
    ;

    private final String path;
    private final String defaultValue;

    KingdomsLang(String defaultValue) {
        this.path = StringUtils.configOption(this);
        this.defaultValue = defaultValue;
    }

    /**
     * The material's name in words, e.g. DIAMOND_SWORD gives "Diamond Sword".
     */
    public static String translateMaterial(XMaterial material) {
        return WordUtils.capitalizeFully(material.name().replace('_', ' '));
    }

    public String getPath() {
        return path;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * The message as the language file has it, or the default before the file is loaded.
     */
    public String getLang() {
        String message = LanguageManager.getMessage(this);
        return message == null ? defaultValue : message;
    }

    /**
     * The message with the edits made and its colours translated.
     */
    public String parse(Object... edits) {
        return parse(null, edits);
    }

    /**
     * The message with the edits made, the player's placeholders and its colours translated.
     */
    public String parse(OfflinePlayer player, Object... edits) {
        return LanguageManager.buildMessage(getLang(), player, edits);
    }

    /**
     * Sends the message, with the placeholders of the sender when it is a player.
     */
    public void sendMessage(CommandSender sender, Object... edits) {
        sendMessage(sender, sender instanceof Player ? (Player) sender : null, edits);
    }

    /**
     * Sends the message with the placeholders of player, which may be null.
     */
    public void sendMessage(CommandSender sender, OfflinePlayer player, Object... edits) {
        String message = getLang();
        TextComponent complex = HoverLang.getComplexMessage(player, message, edits);
        if (complex != null) HoverLang.sendComplexMessageToSender(sender, complex);
        else sender.sendMessage(LanguageManager.buildMessage(message, player, edits));
    }

    /**
     * Sends the message and, to a player, the error sound.
     */
    public void sendError(CommandSender sender, Object... edits) {
        sendMessage(sender, edits);
        if (sender instanceof Player) KingdomsConfig.errorSound((Player) sender);
    }

    public void sendConsoleMessage(Object... edits) {
        sendMessage(Bukkit.getConsoleSender(), edits);
    }

    /**
     * Shows the message above the player's hot bar.
     */
    public void sendActionBar(Player player) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(parse(player)));
    }
}
