/*
 * Runs the "capital" subcommand, which moves the sender's nation capital to another kingdom of the
 * same nation and announces the change. runCommand works through a chain of guards, each sending a
 * message and returning: the sender must be a player, have a kingdom in a nation, hold a king
 * rank, give a kingdom name, and that kingdom must exist in the sender's nation. Only then is
 * setCapital called and the notice sent. tabComplete offers the nation's kingdoms for the one
 * argument.
 */
package org.renvaro.commands.nation.ranking;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandNationCapital extends KingdomsCommand {

    public CommandNationCapital(KingdomsCommand parent) {
        // "capital" is the name this subcommand is registered under beneath its parent command.
        super("capital", parent, KingdomsLang.COMMAND_NATION_CAPITAL_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
            return;
        }

        Player p = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(p);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(p);
            return;
        }
        Kingdom kingdom = kp.getKingdom();
        Nation nation = kingdom.getNation();
        if (nation == null) {
            KingdomsLang.NO_NATION.sendMessage(p);
            return;
        }

        // The check uses the sender's kingdom rank (getRank), not a nation rank, so a king of any
        // kingdom in the nation passes it.
        if (!kp.getRank().isKing()) {
            KingdomsLang.COMMAND_NATION_CAPITAL_ONLY_KING.sendMessage(p);
            return;
        }

        if (args.length < 1) {
            sendUsage(sender, KingdomsLang.COMMAND_NATION_CAPITAL_USAGE);
            return;
        }

        // Only args[0] is used as the kingdom name; any further arguments are ignored.
        Kingdom newCapital = Kingdom.getKingdom(args[0]);
        if (newCapital == null) {
            KingdomsLang.NOT_FOUND_KINGDOM.sendMessage(p);
            return;
        }
        // Comparing IDs rejects a kingdom from another nation, and equals also returns false when
        // the target has no nation ID.
        if (!nation.getId().equals(newCapital.getNationId())) {
            KingdomsLang.COMMAND_NATION_CAPITAL_NOT_IN_NATION.sendMessage(p);
            return;
        }
        // This is read before setCapital, so the notice can still name the kingdom that held the
        // capital.
        Kingdom oldCapital = nation.getCapital();
        nation.setCapital(newCapital.getId());

        // The announcement config decides the audience: every online player when on, otherwise
        // only the nation's online members. The %old_capital% value is the kingdom that held the
        // capital before.
        if (KingdomsConfig.ANNOUNCEMENTS_KING.getBoolean()) {
            for (Player player : Bukkit.getOnlinePlayers())
                KingdomsLang.COMMAND_NATION_CAPITAL_SET.sendMessage(player,"%player%", p.getName(), "%old_capital%", oldCapital.getName());
        } else for (Player player : nation.getOnlineMembers())
            KingdomsLang.COMMAND_NATION_CAPITAL_SET.sendMessage(player,"%player%", p.getName(), "%old_capital%", oldCapital.getName());

    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Non-player senders fall through to the empty list at the end.
        if (sender instanceof Player) {
            KingdomPlayer kp = KingdomPlayer.getKingdomPlayer((Player) sender);
            if (!kp.hasKingdom())
                return new ArrayList<>();

                // Suggestions are the kingdoms of the sender's nation, filtered by the typed prefix;
                // no rank check applies here.
                if (args.length == 1 && kp.getKingdom().hasNation()) {
                    return TabCompleteManager.getKingdomMembers(kp.getKingdom().getNation(), args[0], null);
                }
        }
        return new ArrayList<>();
    }
}
