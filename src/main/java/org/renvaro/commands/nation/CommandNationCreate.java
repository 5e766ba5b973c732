package org.renvaro.commands.nation;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.StringUtils;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

/**
 * Creates a nation with the king's kingdom as its capital. The name follows the same rules as a
 * nation rename.
 */
public class CommandNationCreate extends KingdomsCommand {

    public CommandNationCreate(KingdomsCommand parent) {
        super("create", parent, KingdomsLang.COMMAND_NATION_CREATE_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
            return;
        }

        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }
        Kingdom kingdom = kp.getKingdom();
        if (kingdom.hasNation()) {
            KingdomsLang.COMMAND_NATION_ALREADY_IN_NATION.sendMessage(player);
            return;
        }
        if (!kp.getRank().isKing()) {
            KingdomsLang.COMMAND_KING_ONLY_KING.sendMessage(player);
            return;
        }

        if (args.length == 0) {
            sendUsage(sender, KingdomsLang.COMMAND_NATION_CREATE_USAGE);
            return;
        }
        // Several arguments make one name, as for a nation rename.
        String name = args.length > 1 ? StringUtils.buildArguments(args, "") : args[0];
        if (!CommandNationRename.checkName(name, player)) return;

        Nation nation = new Nation(kingdom, name);
        for (Player member : kingdom.getOnlineMembers())
            KingdomsLang.COMMAND_NATION_CREATE_SUCCESS.sendMessage(member, "%nation%", nation.getName(), "%kingdom%", kingdom.getName());
    }
}
