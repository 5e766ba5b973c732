/*
 * Defines the "outpost" structure type, whose menu sells configured items for kingdom resource
 * points and links to the nexus menu. Opening requires the OUTPOST permission. Every GUI holder
 * whose name starts with "sell" becomes a purchase button, and its cost is read from the options
 * section once, when the menu is built. The item is checked and points are compared only when a
 * button is clicked.
 */
package org.renvaro.constants.land.structures.type;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.land.structures.Structure;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.events.items.KingdomItemInteractEvent;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.managers.structures.NexusManager;
import org.renvaro.utils.xseries.XItemStack;

public class StructureOutpost extends StructureType {

    public StructureOutpost() {
        super("outpost");
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractiveGUI open(KingdomItemInteractEvent<Structure> event, boolean reopen) {
        Player player = event.getPlayer();
        KingdomPlayer kp = event.getKingdomPlayer();

        // The permission is checked before the GUI is parsed, so a denied player gets only the
        // message and no menu.
        if (!kp.hasPermission(DefaultKingdomPermission.OUTPOST)) {
            DefaultKingdomPermission.OUTPOST.sendDeniedMessage(player);
            return null;
        }

        InteractiveGUI gui = GUIParser.parseOption(player, "structures/outpost");
        if (gui == null) return null;

        Kingdom kingdom = kp.getKingdom();
        for (String holder : gui.getHolders()) {
            if (!holder.startsWith("sell")) continue;
            // The cost is read once per menu build; a missing "cost" key reads as 0 through
            // ConfigurationSection.getInt.
            ConfigurationSection option = gui.getOptionsSection().getConfigurationSection(holder);
            int cost = option.getInt("cost");
            // Besides the click action, this call fills %cost% and the configured item.amount as
            // %amount% into the button's display.
            gui.push(holder, () -> {
                // The item is deserialized again on every click, so each purchase hands out a new
                // stack. A bad item section only fails when its button is pressed.
                ItemStack item = XItemStack.deserialize(option.getConfigurationSection("item"));
                if (item == null) throw new NullPointerException("Invalid item for outpost: " + holder);
                // For example, with 40 points and a cost of 50 the player gets the message and
                // nothing is spent. With 60 points, the balance drops to 10 and the item is given.
                if (kingdom.getResourcePoints() < cost) {
                    KingdomsLang.OUTPOST_NOT_ENOUGH_RESOURCE_POINTS.sendMessage(player);
                    return;
                }
                kingdom.addResourcePoints(-cost);
                XItemStack.giveOrDrop(player, false, item);
                KingdomsLang.OUTPOST_PURCHASED.sendMessage(player,"%amount%", item.getAmount(), "%name%", item.getItemMeta().getDisplayName(), "%cost%", cost);
            }, "%cost%", cost, "%amount%", option.getInt("item.amount"));
        }
        gui.push("nexus", () -> NexusManager.nexus(player, player, kp, kingdom)).push("close", player::closeInventory);

        pushBreakButton(gui, event);

        putGui(event);
        gui.openInventory(player);
        return gui;
    }
}
