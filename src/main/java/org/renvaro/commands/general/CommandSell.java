/*
 * Sells the kingdom item held in the player's main hand for resource points, which go to the
 * player's kingdom. KingdomItemType.getTypeOf identifies the item and returns its type along with
 * an integer passed on to getSellCost. The whole stack is sold at once.
 */
package org.renvaro.commands.general;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.land.KingdomItemType;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.data.Pair;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.xseries.XMaterial;

public class CommandSell extends KingdomsCommand {

    public CommandSell() {
        super("sell", KingdomsLang.COMMAND_SELL_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender s, @NonNull String[] args) {
        if (!(s instanceof Player)) {
            sendPlayersOnly();
            return;
        }

        Player p = (Player) s;
        KingdomPlayer kingdompl = KingdomPlayer.getKingdomPlayer(p);
        if (!kingdompl.hasKingdom()) {
            KingdomsLang.NO_KINGDOM_DEFAULT.sendError(p);
            return;
        }

        ItemStack item = p.getInventory().getItemInMainHand();
        // A null pair, or a pair with no type, means the item is not a sellable kingdom item.
        Pair<KingdomItemType, Integer> data = KingdomItemType.getTypeOf(item);
        if (data == null || data.getKey() == null) {
            KingdomsLang.COMMAND_SELL_INVALID.sendError(p);
            return;
        }

        // The price covers the whole stack: a sell cost of 5 with 16 items gives 80 points.
        long price = data.getKey().getSellCost(data.getValue()) * item.getAmount();
        // The hand is emptied before the points are added. The item variable still holds the
        // stack, so the message below can read its amount and name.
        p.getInventory().setItemInMainHand(null);
        kingdompl.getKingdom().addResourcePoints(price);
        XMaterial material = XMaterial.matchXMaterial(item);

        KingdomsLang.COMMAND_SELL_ITEM.sendMessage(p
                , "%amount%", item.getAmount()
                , "%item%", item.getItemMeta().getDisplayName()
                , "%material%", KingdomsLang.translateMaterial(material)
                , "%price%", price);
    }
}
