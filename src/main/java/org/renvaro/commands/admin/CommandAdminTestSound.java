/*
 * Admin subcommand "sound" that plays a sound to the calling player, built from the command
 * arguments. runCommand requires a player and at least one argument, then passes XSound.play a
 * single comma-joined string. tabComplete suggests sound names for the first argument and volume
 * and pitch hints for the next two.
 */
package org.renvaro.commands.admin;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.xseries.XSound;

public class CommandAdminTestSound extends KingdomsCommand {
    public CommandAdminTestSound(KingdomsCommand parent) {
        super("sound", parent, KingdomsLang.COMMAND_ADMIN_TESTSOUND_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
            return;
        }

        Player player = (Player) sender;
        if(args.length < 1){
            KingdomsLang.COMMAND_ADMIN_TESTSOUND_USAGE.sendMessage(player);
            return;
        }


        // All arguments are joined with commas, e.g. {"NAME", "1", "2"} becomes "NAME,1,2",
        // following the name, volume and pitch order that tabComplete suggests.
        XSound.play(player, String.join(",", args));
        KingdomsLang.COMMAND_ADMIN_TESTSOUND_PLAYING.sendMessage(player);
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        if (args.length == 1) {
            // The typed prefix is upper-cased with Locale.ENGLISH before it is matched against the
            // XSound constant names, so lowercase input still matches. An empty prefix returns
            // every name.
            String filter = args[0].toUpperCase(Locale.ENGLISH);
            Stream<String> stream = Arrays.stream(XSound.VALUES).map(Enum::name);

            if (filter.isEmpty()) return stream.collect(Collectors.toList());
            return stream.filter(name -> name.startsWith(filter)).collect(Collectors.toList());
        }

        if(args.length == 2){
            return tabComplete("&9[volume]");
        }
        if(args.length == 3){
            return tabComplete("&6[pitch]");
        }


        // Anything past the third argument gets no suggestions.
        return emptyTab();
    }
}
