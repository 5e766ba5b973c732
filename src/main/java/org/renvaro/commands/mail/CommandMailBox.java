package org.renvaro.commands.mail;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandMailBox extends KingdomsCommand {

    public CommandMailBox(KingdomsCommand mail) {
        super("box", mail, KingdomsLang.COMMAND_MAIL_BOX_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender p, @NonNull String[] values) {
        if (!(p instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
            return;
        }

        Player player = (Player) p;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);

        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendConsoleMessage(player);
            return;
        }

        kp.getKingdom().getMails();
        InteractiveGUI gui = GUIParser.parseOption(player, "mailbox");
        if (gui == null) return;

        gui.push("EXIT", player::closeInventory);
        gui.openInventory(player);
    }
}
