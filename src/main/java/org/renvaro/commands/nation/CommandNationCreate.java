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
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.Nullable;

/**
 * Creates a nation with the king's kingdom as its capital. The name follows the same rules as a
 * nation rename.
 */
public class CommandNationCreate extends KingdomsCommand {

    public CommandNationCreate(KingdomsCommand parent) {
        super("create", parent, KingdomsLang.COMMAND_NATION_CREATE_DESCRIPTION);
    }

    /**
     * The sender's own record when the sender is a player in a kingdom.
     *
     * @return the player, or null after telling the sender why not.
     */
    static @Nullable KingdomPlayer getKingdomPlayer(@NonNull CommandSender sender) {
        // Non players are refused first, so the cast below is sound.
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
            return null;
        }
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer((Player) sender);
        // Every caller of this method can rely on a non-null kingdom when it gets a player back.
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(sender);
            return null;
        }
        return kp;
    }

    /**
     * The sender's kingdom when the sender is its king and it is in no nation.
     *
     * @return the kingdom, or null after telling the sender why not.
     */
    public static @Nullable Kingdom getKingdomWithoutNation(@NonNull CommandSender sender) {
        KingdomPlayer kp = getKingdomPlayer(sender);
        if (kp == null) return null;
        Kingdom kingdom = kp.getKingdom();
        // The nation check comes before the king check, so a member of a nation who is not king
        // hears that the kingdom already has a nation.
        if (kingdom.hasNation()) {
            KingdomsLang.COMMAND_NATION_ALREADY_IN_NATION.sendMessage(sender);
            return null;
        }
        if (!kp.getRank().isKing()) {
            KingdomsLang.COMMAND_KING_ONLY_KING.sendMessage(sender);
            return null;
        }
        return kingdom;
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        Kingdom kingdom = getKingdomWithoutNation(sender);
        if (kingdom == null) return;
        // The cast holds because getKingdomWithoutNation returns null for anything that is not a
        // player.
        Player player = (Player) sender;

        // Arguments are checked only after eligibility, so an ineligible sender learns why before
        // seeing the usage.
        if (args.length == 0) {
            sendUsage(sender, KingdomsLang.COMMAND_NATION_CREATE_USAGE);
            return;
        }
        // Several arguments make one name, as for a nation rename.
        String name = args.length > 1 ? StringUtils.buildArguments(args, "") : args[0];
        if (!CommandNationRename.checkName(name, player)) return;

        // The sender's kingdom becomes the new nation's capital.
        Nation nation = new Nation(kingdom, name);
        // Only the online members of the capital are told, not the sender alone.
        for (Player member : kingdom.getOnlineMembers())
            KingdomsLang.COMMAND_NATION_CREATE_SUCCESS.sendMessage(member, "%nation%", nation.getName(), "%kingdom%", kingdom.getName());
    }
}
