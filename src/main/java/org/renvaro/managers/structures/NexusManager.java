package org.renvaro.managers.structures;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.renvaro.constants.kingdom.Kingdom;
import org.renvaro.constants.kingdom.upgradable.MiscUpgrade;
import org.renvaro.constants.kingdom.upgradable.Powerup;
import org.renvaro.constants.kingdom.upgradable.Upgradable;
import org.renvaro.constants.kingdom.upgradable.champion.ChampionUpgrade;
import org.renvaro.constants.land.KingdomItemType;
import org.renvaro.constants.land.location.SimpleLocation;
import org.renvaro.constants.land.structures.StructureRegistry;
import org.renvaro.constants.land.structures.StructureType;
import org.renvaro.constants.land.turrets.TurretRegistry;
import org.renvaro.constants.player.DefaultKingdomPermission;
import org.renvaro.constants.player.KingdomPlayer;
import org.renvaro.gui.GUIOption;
import org.renvaro.gui.GUIParser;
import org.renvaro.gui.InteractiveGUI;
import org.renvaro.main.config.KingdomsConfig;
import org.renvaro.main.locale.KingdomsLang;
import org.renvaro.utils.xseries.XItemStack;

/**
 * The kingdom nexus GUI (the GUI file {@code nexus/kingdom}): the kingdom's resource points and
 * bank, its nexus chest, its upgrades, and the kingdom items it can buy with resource points.
 */
public final class NexusManager {
    private NexusManager() {
    }

    /**
     * Opens a kingdom's nexus GUI. Players in admin mode may open any nexus; others only their own
     * kingdom's, with the nexus permission of their rank.
     *
     * @param player      the player who opens the GUI.
     * @param placeholder the player whose placeholders fill the GUI.
     * @param kp          the member whose rank decides, usually the player's own data.
     * @param kingdom     the kingdom of the nexus.
     */
    public static void nexus(Player player, OfflinePlayer placeholder, KingdomPlayer kp, Kingdom kingdom) {
        if (!KingdomPlayer.getKingdomPlayer(player).isAdmin()) {
            if (!kingdom.isMember(player)) {
                KingdomsLang.OTHER_KINGDOMS_STRUCTURE_INTERACT.sendMessage(player);
                KingdomsConfig.errorSound(player);
                return;
            }
            if (!kp.hasPermission(DefaultKingdomPermission.NEXUS)) {
                DefaultKingdomPermission.NEXUS.sendDeniedMessage(player);
                return;
            }
        }
        open(player, placeholder, kingdom);
    }

    /**
     * Builds and opens the GUI; each purchase opens it again with the new figures.
     */
    private static void open(Player player, OfflinePlayer placeholder, Kingdom kingdom) {
        InteractiveGUI gui = GUIParser.parseOption(player, placeholder, "nexus/kingdom",
                "%kingdom%", kingdom.getName(),
                "%resource_points%", kingdom.getResourcePoints(),
                "%bank%", kingdom.getBank());
        if (gui == null) return;
        // The info option only shows the kingdom's figures; clicking it does nothing.
        gui.push("info", () -> {})
                .push("chest", () -> player.openInventory(kingdom.getNexusChest()))
                .push("close", player::closeInventory);

        List<Upgradable> upgrades = new ArrayList<>(List.of(MiscUpgrade.values()));
        upgrades.addAll(List.of(Powerup.values()));
        upgrades.addAll(List.of(ChampionUpgrade.values()));
        GUIOption upgradesOption = gui.getHoldingOption("upgrades");
        if (upgradesOption != null) {
            GUIOption.SlotIterator slots = upgradesOption.getSlotIterator();
            for (Upgradable upgrade : upgrades) {
                if (!upgrade.isEnabled()) continue;
                ItemStack item = upgradesOption.getItem().clone();
                GUIOption.defineVariables(item, placeholder, "%name%", upgrade.getName(),
                        "%level%", kingdom.getUpgradeLevel(upgrade), "%max_level%", upgrade.getMaxLevel(),
                        "%cost%", kingdom.getUpgradeCost(upgrade));
                gui.push(upgradesOption, item, slots.next(), () -> {
                    upgrade(player, kingdom, upgrade);
                    open(player, placeholder, kingdom);
                });
            }
        }

        // The items for sale are those with a cost in the option's cost section: structure types
        // and turret styles by name.
        GUIOption itemsOption = gui.getHoldingOption("items");
        ConfigurationSection costs = gui.getOptionsSection().getConfigurationSection("items.cost");
        if (itemsOption != null && costs != null) {
            GUIOption.SlotIterator slots = itemsOption.getSlotIterator();
            for (String name : costs.getKeys(false)) {
                StructureType structure = StructureRegistry.getType(name);
                KingdomItemType<?> type = structure != null ? structure : TurretRegistry.getStyle(name);
                if (type == null) continue;
                long cost = costs.getLong(name);

                // The item as sold, with the option's lore below its own.
                ItemStack item = buildItem(type, kingdom);
                ItemMeta meta = item.getItemMeta();
                List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
                ItemMeta option = itemsOption.getItem().getItemMeta();
                if (option.hasLore()) lore.addAll(option.getLore());
                meta.setLore(lore);
                item.setItemMeta(meta);
                GUIOption.defineVariables(item, placeholder, "%cost%", cost);

                gui.push(itemsOption, item, slots.next(), () -> {
                    buy(player, kingdom, type, cost);
                    open(player, placeholder, kingdom);
                });
            }
        }
        gui.openInventory(player);
    }

    private static ItemStack buildItem(KingdomItemType<?> type, Kingdom kingdom) {
        if (type instanceof StructureType) return ((StructureType) type).buildItem(kingdom);
        return type.build(new SimpleLocation(" ", 0, 0, 0), null, null).getItem(kingdom);
    }

    /**
     * Raises the upgrade one level for its cost at the current level, up to its highest level.
     */
    private static void upgrade(Player player, Kingdom kingdom, Upgradable upgrade) {
        if (kingdom.getUpgradeLevel(upgrade) >= upgrade.getMaxLevel()) {
            KingdomsLang.NEXUS_UPGRADE_MAX_LEVEL.sendMessage(player, "%name%", upgrade.getName());
            return;
        }
        if (!kingdom.canUpgrade(upgrade)) {
            KingdomsLang.NEXUS_NOT_ENOUGH_RESOURCE_POINTS.sendMessage(player);
            KingdomsConfig.errorSound(player);
            return;
        }
        kingdom.addResourcePoints(-kingdom.getUpgradeCost(upgrade));
        int level = kingdom.upgrade(upgrade);
        // A bigger chest takes effect at once.
        if (upgrade == MiscUpgrade.CHEST_SIZE) kingdom.updateChest();
        KingdomsLang.NEXUS_UPGRADED.sendMessage(player, "%name%", upgrade.getName(), "%level%", level);
    }

    private static void buy(Player player, Kingdom kingdom, KingdomItemType<?> type, long cost) {
        if (kingdom.getResourcePoints() < cost) {
            KingdomsLang.NEXUS_NOT_ENOUGH_RESOURCE_POINTS.sendMessage(player);
            KingdomsConfig.errorSound(player);
            return;
        }
        kingdom.addResourcePoints(-cost);
        ItemStack item = buildItem(type, kingdom);
        XItemStack.giveOrDrop(player, false, item);
        KingdomsLang.NEXUS_BOUGHT.sendMessage(player, "%name%", item.getItemMeta().getDisplayName(), "%cost%", cost);
    }
}
