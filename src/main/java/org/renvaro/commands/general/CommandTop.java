/*
 * Shows one page of the kingdom ranking, with all the work done off the calling thread in a
 * CompletableFuture. The page number is parsed first. Next, kingdoms are sorted in reverse order
 * of the top comparator, pacifists are optionally filtered out, and the page's slice is cut with
 * skip and limit. Each kingdom is then sent as a hover component numbered by its overall rank,
 * between a header and a footer.
 */
package org.renvaro.commands.general;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.command.CommandSender;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.data.DataHandler;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.HoverLang;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.services.placeholders.KingdomsPlaceholder;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;

public class CommandTop extends KingdomsCommand {

    public CommandTop() {
        super("top", KingdomsLang.COMMAND_TOP_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        KingdomsLang.COMMAND_TOP_LOADING.sendMessage(sender);

        CompletableFuture.runAsync(() -> {
            // A missing or non-numeric argument falls back to page 1.
            int page = args.length == 0 ? 1 : NumberUtils.toInt(args[0], 1);
            int nextpage = page + 1;
            int prevpage = page - 1;
            Object[] placeholders = new Object[]{
                    "%page%", page,
                    "%next_page%", nextpage,
                    "%previous_page%", prevpage
            };

            // Only a page of 0 or below is rejected: page 0 gives prevpage -1, while page 1 passes
            // with prevpage 0.
            if (prevpage < 0) {
                KingdomsLang.COMMAND_TOP_NEGATIVE.sendMessage(sender, placeholders);
                return;
            }

            int size = KingdomsConfig.TOP_KINGDOMS_AMOUNT.getInt();
            // The offset is zero-based, so with 10 per page, page 3 skips the first 20 kingdoms.
            int skip = prevpage * size;

            Stream<Kingdom> stream = DataHandler.get()
                    .getKingdomManager()
                    .getKingdoms()
                    .stream()
                    .sorted(Kingdom.getTopComparator().reversed());

            List<Kingdom> top;
            // When pacifists are hidden, the filter runs before skip, so paging and ranks count
            // only the kingdoms that are shown.
            if (KingdomsConfig.TOP_KINGDOMS_SHOW_PACIFISTS.getBoolean()) {
                top = stream.skip(skip).limit(size).collect(Collectors.toList());
            } else {
                top = stream.filter(kingdom -> !kingdom.isPacifist()).skip(skip).limit(size).collect(Collectors.toList());
            }

            // A page past the end of the list leaves the slice empty.
            if (top.isEmpty()) {
                KingdomsLang.COMMAND_TOP_NO_MORE_PAGES.sendMessage(sender, placeholders);
                return;
            }

            KingdomsLang.COMMAND_TOP_HEADER.sendMessage(sender);
            // Ranks continue from the offset, so page 3 with 10 per page numbers its entries 21 to
            // 30.
            int i = skip;
            for (Kingdom kingdom : top) {
                i++;
                int rank = i;


                // Each entry line has the kingdom's own placeholders translated through the
                // function, along with its rank and the paging values.
                HoverLang.ComplexComponent component = new HoverLang.ComplexComponent(KingdomsLang.COMMAND_TOP_ENTRY.getLang());
                component.append(
                        message -> KingdomsPlaceholder.translatePlaceholders(kingdom, message),
                        "%rank%", String.valueOf(rank),
                        "%page%", page,
                        "%next_page%", nextpage,
                        "%previous_page%", prevpage
                );
                component.sendMessage(sender);
            }

            KingdomsLang.COMMAND_TOP_FOOTER.sendMessage(sender, placeholders);
        }).exceptionally(e -> {
            e.printStackTrace();
            return null;
        });
    }
}
