/*
 * Sends a formatted message, with a configured sound, to every online member of the sender's
 * nation. The checks run in order: a player sender, at least one argument, a kingdom, a nation and
 * the nation broadcast permission. An optional per-player cooldown is applied last, and then the
 * text is built from the configured format.
 */
package org.renvaro.commands.nation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.main.locale.LanguageManager;
import org.renvaro.utils.Cooldown;
import org.renvaro.utils.TimeFormatter;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.xseries.XSound;

public class CommandNationBroadcast extends KingdomsCommand {
    public CommandNationBroadcast(KingdomsCommand nation) {
        super("broadcast", nation, KingdomsLang.COMMAND_NATION_BROADCAST_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender p, @NonNull String[] values) {
        if (!(p instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendConsoleMessage();
            return;
        }

        Player player = (Player) p;
        if (values.length < 1) {
            sendUsage(p, KingdomsLang.COMMAND_NATION_BROADCAST_USAGE);
            return;
        }

        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }

        Kingdom k = kp.getKingdom();
        if (!k.hasNation()) {
            KingdomsLang.NO_NATION.sendMessage(player);
            return;
        }

        if (!kp.hasNationPermission(DefaultKingdomPermission.BROADCAST)) {
            DefaultKingdomPermission.BROADCAST.sendDeniedMessage(player);
            return;
        }

        // A missing or non-positive configured value turns the cooldown off, so both the wait
        // check and the new cooldown are skipped.
        Long cooldown = KingdomsConfig.BROADCAST_NATION_COOLDOWN.getTimeMillis(TimeUnit.SECONDS);
        if (cooldown != null && cooldown > 0) {
            // The key is the player's UUID plus a fixed name, so the wait applies to each player,
            // not to the whole nation. Any result other than -1 is treated as an active cooldown.
            long left = Cooldown.getTimeLeft(player.getUniqueId(), "NATION_BROADCAST");
            if (left != -1) {
                KingdomsLang.COMMAND_NATION_BROADCAST_COOLDOWN.sendMessage(player,
                        "%time%", new TimeFormatter(left).format()
                );
                return;
            }

            // The cooldown starts before the message goes out, and the created object is not
            // stored here.
            new Cooldown(player.getUniqueId(), "NATION_BROADCAST", cooldown);
        }

        Nation n = k.getNation();
        String message = joinArgs(values);
        String sound = KingdomsConfig.BROADCAST_NATION_SOUND.getString();
        // The player's words fill %message% inside the configured format, and the player is also
        // passed to the message builder.
        message = LanguageManager.buildMessage(KingdomsConfig.BROADCAST_NATION_FORMAT.getString(),
                player,
                "%message%", message);

        // Only online members are reached; offline members receive nothing from this loop.
        for (Player member : n.getOnlineMembers()) {
            member.sendMessage(message);
            XSound.play(member, sound);
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // Only a placeholder hint is offered, and only for the first word of the message.
        if (args.length == 1) return Collections.singletonList("<message>");
        return new ArrayList<>();
    }
}
