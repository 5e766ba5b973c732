/*
 * Moves money between a player's economy balance and their kingdom's nation bank. The checks run
 * in a fixed order: the economy service, a player sender, two arguments (transaction and amount),
 * a kingdom and a nation. The amount is then validated before the command branches on withdraw or
 * deposit. A withdrawal needs the nation withdraw permission, the withdraw config switch and
 * enough money in the bank. A deposit needs the deposit switch, enough player funds and room under
 * the bank limit.
 */
package org.renvaro.commands.nation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.services.ServiceVault;
import org.renvaro.services.managers.SoftService;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandNationBank extends KingdomsCommand {

    public CommandNationBank(KingdomsCommand parent) {
        super("bank", parent, KingdomsLang.COMMAND_NATION_BANK_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        // This is checked before the sender type, so a console sender also gets this message when
        // the economy service is missing.
        if (!SoftService.VAULT.isAvailable()) {
            KingdomsLang.COMMAND_NATION_BANK_SERVICE_UNAVAILABLE.sendMessage(sender);
            return;
        }

        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }

        Player player = (Player) sender;
        // Both arguments are required up front, e.g. "bank deposit" with no amount stops here,
        // before any kingdom lookup.
        if (args.length < 2) {
            KingdomsLang.COMMAND_NATION_BANK_USAGE.sendError(player);
            return;
        }

        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(player);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(player);
            return;
        }

        Kingdom k = kp.getKingdom();
        Nation n = k.getNation();
        if (n == null) {
            KingdomsLang.NO_NATION.sendMessage(player);
            return;
        }

        double amount;
        try {
            amount = Double.parseDouble(args[1]);
        } catch (NumberFormatException ex) {
            KingdomsLang.NOT_NUMBER.sendMessage(player,
                    "%arg%", args[1],
                    "%needed%", "money"
            );
            return;
        }

        // NaN passes every comparison below and would corrupt the bank balance
        if (Double.isNaN(amount)) {
            KingdomsLang.NOT_NUMBER.sendMessage(player,
                    "%arg%", args[1],
                    "%needed%", "money"
            );
            return;
        }

        // Zero and negative amounts get separate messages. Since -0.0 equals 0, it takes the zero
        // branch.
        if (amount == 0) {
            KingdomsLang.COMMAND_NATION_BANK_ZERO.sendError(player);
            return;
        }
        if (amount < 0) {
            KingdomsLang.COMMAND_NATION_BANK_NEGATIVE.sendError(player);
            return;
        }

        String transaction = args[0].toLowerCase(Locale.ENGLISH);
        if (transaction.equalsIgnoreCase("withdraw")) {
            if (!kp.hasNationPermission(DefaultKingdomPermission.WITHDRAW)) {
                DefaultKingdomPermission.WITHDRAW.sendDeniedMessage(player);
                return;
            }
            if (!KingdomsConfig.ECONOMY_BANK_WITHDRAW.getBoolean()) {
                KingdomsLang.COMMAND_NATION_BANK_WITHDRAW_DISABLED.sendError(player);
                return;
            }
            // The strict comparison lets a withdrawal empty the bank exactly, e.g. with a bank of
            // 50, an amount of 50 passes and leaves 0, while 50.01 is refused.
            if (n.getBank() < amount) {
                KingdomsLang.COMMAND_NATION_BANK_NOT_ENOUGH_NATION_MONEY.sendMessage(player,
                        "%amount%", amount
                );
                return;
            }

            // The nation bank is debited before the player is paid.
            n.addBank(-amount);
            ServiceVault.deposit(player, amount);

            // %balance% is read after the payment, so it shows the player's new balance.
            KingdomsLang.COMMAND_NATION_BANK_WITHDRAW_SUCCESS.sendMessage(player,
                    "%amount%", amount,
                    "%translated%", amount,
                    "%balance%", ServiceVault.getMoney(player)
            );
        } else if (transaction.equalsIgnoreCase("deposit")) {
            if (!KingdomsConfig.ECONOMY_BANK_DEPOSIT.getBoolean()) {
                KingdomsLang.COMMAND_NATION_BANK_DEPOSIT_DISABLED.sendMessage(player);
                return;
            }
            if (!ServiceVault.hasMoney(player, amount)) {
                KingdomsLang.COMMAND_NATION_BANK_NOT_ENOUGH_MONEY.sendMessage(player,
                        "%amount%", amount
                );
                return;
            }

            // The cap comes from the kingdom bank limit setting and applies to the balance after
            // the deposit. For example, with a bank of 900 and a limit of 1000, a deposit of 100
            // is accepted and 150 is refused.
            double limit = KingdomsConfig.ECONOMY_BANK_LIMIT_KINGDOMS.getDouble();
            if (n.getBank() + amount > limit) {
                KingdomsLang.COMMAND_BANK_DEPOSIT_LIMIT.sendMessage(player,
                        "%amount%", amount,
                        "%limit%", limit
                );
                return;
            }

            // The nation is credited only after both the funds check and the limit check have
            // passed.
            n.addBank(amount);
            ServiceVault.withdraw(player, amount);

            KingdomsLang.COMMAND_NATION_BANK_DEPOSIT_SUCCESS.sendMessage(player,
                    "%amount%", amount,
                    "%translated%", amount,
                    "%balance%", ServiceVault.getMoney(player)
            );
        } else {
            // The reply echoes the argument as typed, not the lowercased form.
            KingdomsLang.COMMAND_NATION_BANK_UNKNOWN_TRANSACTION.sendMessage(player,
                    "%transaction%", args[0]
            );
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender sender, @NonNull String[] args) {
        // The first argument gets both transaction names and the second gets a placeholder hint;
        // later positions get nothing.
        if (args.length == 1) return Arrays.asList("deposit", "withdraw");
        if (args.length == 2) return Collections.singletonList("<amount>");
        return new ArrayList<>();
    }
}
