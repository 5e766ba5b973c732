/*
 * Ends invasions by surrender for the sender's kingdom. A player who is invading gives up that one
 * attack, if attacker surrender is enabled in the config. Otherwise, when defender surrender is
 * enabled and the player has the INVADE kingdom permission, every invasion against the kingdom's
 * lands ends as a defender surrender. Online members of both kingdoms are told before each
 * invasion is ended.
 */
package org.renvaro.commands.general;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.Land;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.invasion.KingdomInvadeEndEvent;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandSurrender extends KingdomsCommand {
    public CommandSurrender() {
        super("surrender", KingdomsLang.COMMAND_SURRENDER_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] arguments) {
        if (!(sender instanceof Player)) {
            KingdomsLang.PLAYERS_ONLY.sendMessage(sender);
            return;
        }
        Player player = (Player) sender;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            KingdomsConfig.errorSound(player);
            return;
        }
        // The invading case comes first and returns, so an invader never reaches the defender
        // branch, even if their own kingdom is also under attack.
        if (kp.isInvading()) {
            if (KingdomsConfig.Invasions.SURRENDER_ATTACKER.getManager().getBoolean()) {
                Land land = kp.getInvading();
                // k is the defending kingdom that owns the invaded land, and it is named in the
                // message sent to both sides.
                Kingdom k = land.getKingdom();
                for (Player online : k.getOnlineMembers()) {
                    KingdomsLang.COMMAND_SURRENDER_INVADER.sendMessage(online, player, "%invader%", player.getName(), "%kingdom%", k.getName());
                }
                for (Player online : kp.getKingdom().getOnlineMembers()) {
                    KingdomsLang.COMMAND_SURRENDER_INVADER.sendMessage(online, player, "%invader%", player.getName(), "%kingdom%", k.getName());
                }
                // The messages go out first, and only then is the invasion ended with the
                // attacker-surrendered result.
                land.getInvasion().end(KingdomInvadeEndEvent.InvasionResult.ATTACKER_SURRENDERED);
            } else {
                KingdomsLang.COMMAND_SURRENDER_DISABLED_INVADER.sendMessage(player);
                KingdomsConfig.errorSound(player);
            }
            return;
        }
        if (KingdomsConfig.Invasions.SURRENDER_DEFENDER.getManager().getBoolean()) {
            // Defender surrender is gated by the INVADE kingdom permission; there is no separate
            // permission for it.
            if (kp.hasPermission(DefaultKingdomPermission.INVADE)) {
                Kingdom kingdom = kp.getKingdom();
                List<Land> lands = kingdom.getLandsUnderAttack();
                if (lands.isEmpty()) {
                    KingdomsLang.COMMAND_SURRENDER_NO_INVASION.sendMessage(player);
                    KingdomsConfig.errorSound(player);
                    return;
                }
                // One command ends every invasion against the kingdom. With several attackers,
                // each pair of kingdoms gets its own notice before that invasion ends.
                for (Land land : lands) {
                    Kingdom k = land.getInvasion().getInvader().getKingdom();
                    for (Player online : kingdom.getOnlineMembers())
                        KingdomsLang.COMMAND_SURRENDER_DEFENDER_SURRENDERED.sendMessage(online, player, "%kingdom%", k.getName());
                    for (Player online : land.getInvasion().getInvader().getKingdom().getOnlineMembers())
                        KingdomsLang.COMMAND_SURRENDER_DEFENDER_SURRENDERED.sendMessage(online, player, "%kingdom%", k.getName());
                    land.getInvasion().end(KingdomInvadeEndEvent.InvasionResult.DEFENDER_SURRENDERED);
                }
            } else {
                KingdomsLang.COMMAND_SURRENDER_DEFENDER_PERMISSION.sendMessage(player);
                KingdomsConfig.errorSound(player);
            }
        } else {
            KingdomsLang.COMMAND_SURRENDER_DISABLED_DEFENDER.sendMessage(player);
            KingdomsConfig.errorSound(player);
        }
    }
}
