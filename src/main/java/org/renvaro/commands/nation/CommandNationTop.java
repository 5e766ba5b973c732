/*
 * Lists the top nations one page at a time. The page number, database query and message sends run
 * asynchronously, and a "loading" line is sent first. The page number sets the offset into the
 * ranking obtained from the nation manager. Each nation is sent as an entry with a rank that
 * carries on across pages, between a header and a footer.
 */
package org.renvaro.commands.nation;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Nation;
import org.renvaro.data.DataHandler;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandNationTop extends KingdomsCommand {
    public CommandNationTop(KingdomsCommand parent) {
        super("top", parent, KingdomsLang.COMMAND_NATION_TOP_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        KingdomsLang.COMMAND_NATION_TOP_LOADING.sendMessage(sender);

        CompletableFuture.runAsync(() -> {
            // Commons-lang `toInt` returns 0 for non-numeric text, so "abc" becomes page 0 and is
            // rejected below.
            final int page = args.length == 0 ? 1 : NumberUtils.toInt(args[0]);
            final int nextPage = page + 1;
            final int previousPage = page - 1;
            final Object[] placeholders = {"%page%", page, "%next_page%", nextPage, "%previous_page%", previousPage};
            // This rejects page 0 and any negative page.
            if (page - 1 < 0) {
                KingdomsLang.COMMAND_NATION_TOP_NEGATIVE.sendMessage(sender, placeholders);
                return;
            }

            final int amount = KingdomsConfig.TOP_NATIONS_AMOUNT.getInt();
            // With 10 nations per page, page 3 gives offset 20, and ranks start at 21.
            final int offset = (page - 1) * amount;

            final List<Nation> nations = DataHandler.get().getNationManager().getTopNations(offset, amount);
            if (nations.isEmpty()) {
                KingdomsLang.COMMAND_NATION_TOP_NO_MORE_PAGES.sendMessage(sender, placeholders);
                return;
            }

            KingdomsLang.COMMAND_NATION_TOP_HEADER.sendMessage(sender);
            int i = offset + 1;
            for (Nation nation : nations) {
                final int rank = i;
                // The raw template is used so that each nation's placeholders, rank and paging
                // values are applied per entry.
                HoverLang.ComplexComponent complexMessage = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_NATION_TOP_ENTRY.getLang());
                complexMessage.append(s -> KingdomsPlaceholder.translatePlaceholders(nation, s),
                        "%rank%", String.valueOf(rank),
                        "%page%", page,
                        "%next_page%", nextPage,
                        "%previous_page%", previousPage);
                complexMessage.sendMessage(sender);
                i++;
            }
            KingdomsLang.COMMAND_NATION_TOP_FOOTER.sendMessage(sender, placeholders);
        }).exceptionally(e -> {
            e.printStackTrace();
            return null;
        });
    }
}
