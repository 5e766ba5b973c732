/*
 * Moves resource points between a player's money, the player's kingdom and the kingdom's nation.
 * runCommand checks that the Vault service is available, that the sender is a player in a kingdom
 * and that the amount parses as a positive number. It then passes deposit and withdraw to the two
 * static handlers and does a transfer inline. Deposit and withdraw go through kp.donate, whose
 * event can cancel the change or set the amount the kingdom gets, while the money side goes
 * through ServiceVault. The configured worth is the money value of one resource point.
 */
package org.renvaro.commands.general;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.commands.TabCompleteManager;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.general.KingdomResourcePointDonateEvent;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.services.ServiceVault;
import org.renvaro.services.managers.SoftService;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandResourcePoints extends KingdomsCommand {

    public CommandResourcePoints() {
        super("resourcepoints", KingdomsLang.COMMAND_RESOURCEPOINTS_DESCRIPTION);
    }

    /**
     * Turns kingdom resource points back into money for the player. It needs the WITHDRAW kingdom
     * permission and withdrawing turned on in config, and it stops with a message at each failed
     * check.
     */
    public static void handleWithdraw(KingdomPlayer kp, Player p, Kingdom kingdom, double withdraw) {
        if (!kp.hasPermission(DefaultKingdomPermission.WITHDRAW)) {
            DefaultKingdomPermission.WITHDRAW.sendDeniedMessage(p);
            return;
        }

        if (!KingdomsConfig.ECONOMY_RESOURCE_POINTS_WITHDRAW.getBoolean()) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_WITHDRAW_DISABLED.sendMessage(p);
            return;
        }

        // The amount is truncated, so 2.9 withdraws 2 points and anything below 1 is rejected as
        // zero.
        long points = (long) withdraw;
        if (points <= 0) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_ZERO.sendError(p);
            return;
        }

        if (kingdom.getResourcePoints() < points) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_NOT_ENOUGH_RESOURCE_POINTS.sendMessage(p, "%amount%", points);
            return;
        }

        // The donate event carries the negative change. A cancelled event stops everything;
        // otherwise the event's amount is what is added to the kingdom.
        KingdomResourcePointDonateEvent e = kp.donate(-points);
        if (e.isCancelled()) return;

        kingdom.addResourcePoints(e.getAmount());
        // The payout is worked out from the truncated request: 2 points at a worth of 10 give the
        // player 20.
        double worth = points * KingdomsConfig.ECONOMY_RESOURCE_POINTS_WORTH.getDouble();

        ServiceVault.deposit(p, worth);
        KingdomsLang.COMMAND_RESOURCEPOINTS_WITHDRAW_SUCCESS.sendMessage(p
                , "%amount%", points
                , "%translated%", worth
                , "%balance%", ServiceVault.getMoney(p));
    }

    /**
     * Turns the player's money into kingdom resource points. It only needs deposits turned on in
     * config, not any kingdom permission.
     */
    public static void handleDeposit(KingdomPlayer kp, Player p, Kingdom kingdom, double deposit) {
        if (!KingdomsConfig.ECONOMY_RESOURCE_POINTS_DEPOSIT.getBoolean()) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_DEPOSIT_DISABLED.sendMessage(p);
            return;
        }

        double worth = KingdomsConfig.ECONOMY_RESOURCE_POINTS_WORTH.getDouble();
        // The deposit is rounded down to a whole multiple of the worth, so only money that buys
        // full points is charged: 25 at a worth of 10 becomes 20.
        deposit = deposit - (deposit % worth);

        if (!ServiceVault.hasMoney(p, deposit)) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_NOT_ENOUGH_MONEY.sendError(p, "%amount%", deposit);
            return;
        }

        // With a positive worth this gives the number of whole points: 20 / 10 gives 2.
        long points = (long) (worth < 0 ? (deposit * worth) : (deposit / worth));
        // A deposit smaller than one worth rounds to 0 and is refused. The message gives one worth
        // as the least amount.
        if (points == 0) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_CANNOT_CONVERT.sendError(p
                    , "%worth%", worth
                    , "%least%", worth);
            return;
        }

        KingdomResourcePointDonateEvent e = kp.donate(points);

        if (e.isCancelled()) return;
        // The event may change the amount. The kingdom gets the event's amount, while the player
        // is still charged the whole rounded deposit.
        points = e.getAmount();
        kingdom.addResourcePoints(points);
        ServiceVault.withdraw(p, deposit);

        KingdomsLang.COMMAND_RESOURCEPOINTS_DEPOSIT_SUCCESS.sendMessage(p
                , "%amount%", deposit
                , "%translated%", points
                , "%balance%", ServiceVault.getMoney(p));
    }

    @Override
    public void runCommand(@NonNull CommandSender s, @NonNull String[] args) {
        if (!SoftService.VAULT.isAvailable()) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_SERVICE_UNAVAILABLE.sendMessage(s);
            return;
        }

        if (!(s instanceof Player)) {
            sendPlayersOnly();
            return;
        }

        // Every transaction needs a type and an amount. Transfer also needs a target before its
        // amount, which is checked just below.
        if (args.length < 2) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_USAGE.sendMessage(s);
            return;
        }

        Player p = (Player) s;
        KingdomPlayer kp = KingdomPlayer.getKingdomPlayer(p);
        if (!kp.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendMessage(p);
            return;
        }

        Kingdom kingdom = kp.getKingdom();
        // The type is lowercased in the English locale, so the case of the typed word does not
        // matter.
        final String type = args[0].toLowerCase(Locale.ENGLISH);
        final boolean transfer = type.equals("transfer");

        if (transfer && args.length < 3) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_USAGE.sendMessage(s);
            return;
        }

        // For transfer the amount is the third argument, after kingdom or nation. For deposit and
        // withdraw it is the second.
        String amountArg = args[transfer ? 2 : 1];
        double amount;

        try {
            amount = Double.parseDouble(amountArg);
        } catch (NumberFormatException e) {
            KingdomsLang.NOT_NUMBER.sendMessage(p, "%arg%", amountArg, "%needed%", "rp");
            return;
        }
        // Zero and negative amounts are rejected here for every type, before any handler runs.
        if (amount == 0) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_ZERO.sendError(p);
            return;
        }
        if (amount < 0) {
            KingdomsLang.COMMAND_RESOURCEPOINTS_NEGATIVE.sendError(p);
            return;
        }

        if (type.equalsIgnoreCase("withdraw")) {
            handleWithdraw(kp, p, kingdom, amount);
        } else if (type.equalsIgnoreCase("deposit")) {
            handleDeposit(kp, p, kingdom, amount);
        } else if (transfer) {
            if (!KingdomsConfig.ECONOMY_RESOURCE_POINTS_TRANSFER.getBoolean()) {
                KingdomsLang.COMMAND_RESOURCEPOINTS_TRANSFER_DISABLED.sendMessage(p);
                return;
            }

            // The target nation moves points from the kingdom to its nation, and kingdom moves
            // them from the nation back to the kingdom.
            boolean toNation = args[1].equalsIgnoreCase("nation");
            if (!toNation && !args[1].equalsIgnoreCase("kingdom")) {
                KingdomsLang.COMMAND_RESOURCEPOINTS_USAGE.sendMessage(s);
                return;
            }

            if (!kingdom.hasNation()) {
                KingdomsLang.NO_NATION.sendMessage(p);
                return;
            }

            // Each direction needs WITHDRAW on the side the points leave: the kingdom permission
            // when sending to the nation, and the nation permission when taking from it.
            if (toNation) {
                if (!kp.hasPermission(DefaultKingdomPermission.WITHDRAW)) {
                    DefaultKingdomPermission.WITHDRAW.sendDeniedMessage(p);
                    return;
                }
            } else {
                if (!kp.hasNationPermission(DefaultKingdomPermission.WITHDRAW)) {
                    DefaultKingdomPermission.WITHDRAW.sendDeniedMessage(p);
                    return;
                }
            }

            Nation nation = kingdom.getNation();
            // Fractions are truncated, as in withdraw. An amount between 0 and 1 becomes 0 and
            // is rejected.
            long resPoints = (long) (amount);
            if (resPoints <= 0) {
                KingdomsLang.COMMAND_RESOURCEPOINTS_ZERO.sendError(p);
                return;
            }

            // The balance is checked on the source side only.
            if (toNation) {
                if (kingdom.getResourcePoints() < resPoints) {
                    KingdomsLang.COMMAND_RESOURCEPOINTS_NOT_ENOUGH_RESOURCE_POINTS.sendMessage(p, "%amount%", resPoints);
                    return;
                }
            } else {
                if (nation.getResourcePoints() < resPoints) {
                    KingdomsLang.COMMAND_RESOURCEPOINTS_NOT_ENOUGH_RESOURCE_POINTS.sendMessage(p, "%amount%", resPoints);
                    return;
                }
            }

            // Both balances change directly with no donate event, unlike deposit and withdraw.
            if (toNation) {
                nation.addResourcePoints(resPoints);
                kingdom.addResourcePoints(-(resPoints));
                KingdomsLang.COMMAND_RESOURCEPOINTS_TRANSFER_SUCCESS_NATION.sendMessage(p, "%amount%", resPoints);
            } else {
                nation.addResourcePoints(-(resPoints));
                kingdom.addResourcePoints(resPoints);
                KingdomsLang.COMMAND_RESOURCEPOINTS_TRANSFER_SUCCESS_KINGDOM.sendMessage(p, "%amount%", resPoints);
            }

        } else {
            KingdomsLang.COMMAND_RESOURCEPOINTS_UNKNOWN_TRANSACTION.sendMessage(p, "%transaction%", args[0]);
        }
    }

    @Override
    public @NonNull List<String> tabComplete(@NonNull CommandSender s, @NonNull String[] args) {
        // Suggestions follow the argument positions. The type comes first, then the target for
        // transfer or an amount placeholder, then the amount placeholder for transfer only. Any
        // other position gets no suggestions.
        switch (args.length) {
            case 1:
                return TabCompleteManager.getSuggestions(args[0], "deposit", "withdraw", "transfer");
            case 2:
                if (args[0].equalsIgnoreCase("transfer"))
                    return TabCompleteManager.getSuggestions(args[1], "kingdom", "nation");
                else
                    return Collections.singletonList("<amount>");
            case 3:
                if (args[0].equalsIgnoreCase("transfer"))
                    return Collections.singletonList("<amount>");
        }
        return emptyTab();
    }
}
