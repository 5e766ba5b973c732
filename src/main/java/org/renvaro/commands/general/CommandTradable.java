/*
 * Reports the resource-point value of the item in the player's main hand and lists the custom
 * worth of each configured material. The held stack is valued through Kingdom's worth methods,
 * while the list is read directly from the resource-points.custom config section.
 */
package org.renvaro.commands.general;

import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.renvaro.commands.KingdomsCommand;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.caffeine.checkerframework.checker.nullness.qual.NonNull;
import org.renvaro.utils.xseries.XMaterial;

public class CommandTradable extends KingdomsCommand {

    public CommandTradable() {
        super("tradable", KingdomsLang.COMMAND_TRADABLE_DESCRIPTION);
    }

    @Override
    public void runCommand(@NonNull CommandSender sender, @NonNull String[] args) {
        if (!(sender instanceof Player)) {
            sendPlayersOnly();
            return;
        }
        Player player = (Player) sender;
        ItemStack item = player.getInventory().getItemInMainHand();

        // An empty hand reads as AIR, in which case the total and the reported amount are forced
        // to 0.
        boolean air = item.getType() == Material.AIR;
        long total = air ? 0 : Kingdom.getTotalWorth(item);

        XMaterial xmat = XMaterial.matchXMaterial(item);
        // A custom worth of 0 for the held material shows as "not special". Any other value shows
        // the per-item worth from Kingdom.getWorth.
        String worth = KingdomsConfig.RESOURCE_POINTS_CUSTOM.withProperty(xmat.name()).getInt() == 0 ? "not special" :
                String.valueOf(Kingdom.getWorth(item));

        StringBuilder list = new StringBuilder();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("resource-points.custom");
        // Only top-level keys are read, and keys that match no material are skipped.
        for (String str : section.getKeys(false)) {
            Optional<XMaterial> materialOpt = XMaterial.matchXMaterial(str);
            if (!materialOpt.isPresent()) continue;

            int w = section.getInt(str);

            // Each line ends with a newline, so the finished list carries a trailing one.
            list.append(KingdomsLang.COMMAND_TRADABLE_ITEM.parse("%material%", materialOpt.get(), "%worth%", w)).append('\n');
        }

        KingdomsLang.COMMAND_TRADABLE_MESSAGE.sendMessage(
                player,
                "%amount%", (air ? 0 : item.getAmount()),
                "%total%", total,
                "%worth%", worth,
                "%list%", list
        );
    }
}
